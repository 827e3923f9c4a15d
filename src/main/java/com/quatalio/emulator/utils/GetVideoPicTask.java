/*
 * Grabs one frame from a video address off the main thread and hands it to a callback as PNG
 * bytes. doInBackground loads the source, takes a frame and compresses it; onPostExecute then
 * reports success only when bytes came back.
 */
package com.quatalio.emulator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Desciption： 获取视频封面
 */

public class GetVideoPicTask extends AsyncTask<Void,Void,byte[]> {

    private Context context;
    private String videoUrl;
    private String TAG = "GetVideoPicTask";

    public interface OnPostExecuteCallBack {
        /**
         * 解析完毕
         * @param isSuccess true：解析成功、false：解析失败
         * @param bitmapBytes byte[]
         */
        void onParsed(boolean isSuccess, byte[] bitmapBytes);
    }

    private OnPostExecuteCallBack callBack;

    public GetVideoPicTask(Context context, String videoUrl,OnPostExecuteCallBack callBack) {
        this.videoUrl = videoUrl;
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        byte[] bitmapByte = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map is passed, so the source is read with no extra request headers.
            retriever.setDataSource(videoUrl, new HashMap());
            // With no time given, the retriever picks a representative frame; if it returns null,
            // compress throws, the catch logs it, and the result stays null.
            Bitmap bitmap = retriever.getFrameAtTime();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bitmapByte = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the retriever is freed even when loading fails; since API 29
            // release() declares IOException.
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return bitmapByte;
    }

    @Override
    protected void onPostExecute(byte[] bitmapByte) {
        super.onPostExecute(bitmapByte);
        // A null or zero-length result is reported as failure, still passing the array through.
        if(callBack != null) {
            if(bitmapByte == null || bitmapByte.length == 0) {
                callBack.onParsed(false,bitmapByte);
            } else {
                callBack.onParsed(true,bitmapByte);
            }
        }
    }
}
