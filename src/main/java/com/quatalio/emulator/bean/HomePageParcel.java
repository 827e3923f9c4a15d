/*
 * Holds the home page response: a code and a message, then banner slides, recommended floors and
 * the default search hint. Only JumpEntity is Serializable, so a slide's jump can be handed on
 * alone in an Intent.
 */
package com.quatalio.emulator.bean;

import java.io.Serializable;
import java.util.List;

public class HomePageParcel {

    private int code;
    private String msg;
    private HomePageEntity data;

    public int getCode() { return code; }

    public String getMsg() { return msg; }

    public HomePageEntity getData() { return data; }

    public static class HomePageEntity {
        /**
         * Each slide pairs an image and a name with the jump it leads to.
         */
        private List<SlideEntity> slide_list;
        private List<GameInfoParcel> recommend_list;
        private String search_default;

        public List<SlideEntity> getSlide_list() { return slide_list; }

        public List<GameInfoParcel> getRecommend_list() { return recommend_list; }

        public String getSearch_default() { return search_default; }
    }

    public static class SlideEntity {
        private String img;
        private String name;
        private JumpEntity jump;

        public String getImg() { return img; }

        public String getName() { return name; }

        public JumpEntity getJump() { return jump; }
    }

    /** Where a slide or a hot word leads: type 1 game detail (id), 2 web page (url), 3 app download (url). */
    public static class JumpEntity implements Serializable {
        private int type;
        private String id;
        private String url;

        public int getType() { return type; }

        public String getId() { return id; }

        public String getUrl() { return url; }
    }
}
