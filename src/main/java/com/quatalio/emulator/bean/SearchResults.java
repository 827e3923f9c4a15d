/*
 * Response shape for the search and autocomplete calls: an int code, a message, and a nested data
 * object holding two lists of game entries. EmulatorApi's plain Gson converter fills these objects
 * from JSON by matching field names. Renaming a field, such as game_list, therefore changes which
 * JSON key it reads.
 */
package com.quatalio.emulator.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResults implements Serializable {

    private int code;
    private String msg;
    private ResourceLists data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResourceLists getData() {
        return data;
    }

    public void setData(ResourceLists data) {
        this.data = data;
    }


    /**
     * The nested class is static, so Gson can create it without an enclosing SearchResults
     * instance.
     */
    public static class ResourceLists {
        /**
         * Both lists stay null when the response omits their key, so a reader must check them
         * before iterating.
         */
        private List<GameInfoParcel> game_list;
        private List<GameInfoParcel> recommend_list;

        public List<GameInfoParcel> getGame_list() {
            return game_list;
        }

        public void setGame_list(List<GameInfoParcel> game_list) {
            this.game_list = game_list;
        }

        public List<GameInfoParcel> getRecommend_list() {
            return recommend_list;
        }

        public void setRecommend_list(List<GameInfoParcel> recommend_list) {
            this.recommend_list = recommend_list;
        }
    }

}
