/*
 * Holds one game parsed from JSON, or a home page floor whose list nests further entries of the
 * same type. Setters exist for the values the app fills in itself: id, title, show type, title
 * flag, file, platform update and UI state. Every nested type is Serializable, so whole objects
 * travel in Intents and Bundles. The transient state is dropped on serialisation and comes back as
 * 0.
 */
package com.quatalio.emulator.bean;

import java.io.Serializable;
import java.util.List;

/** A game, or a floor of the home page (id, title, show_type, list; is_Title marks its title row). */
public class GameInfoParcel implements Serializable {

    private String id;
    private String name;
    private String title;
    private int show_type;
    /**
     * Nested entries of this same type, which let a floor carry its games.
     */
    private List<GameInfoParcel> list;
    private boolean is_Title;
    private int platform;
    /**
     * The name in this entry is what EmulatorApplication reads as a download's resource type.
     */
    private GenreParcel platform_info;
    private GenreParcel cat;
    /**
     * Where the game file is fetched. master holds its url and the md5 to compare against a
     * lowercase hex checksum of the downloaded file.
     */
    private FileBean file;
    /**
     * Not filled from game JSON by any shown code; the app stores it through setPlatformUpdate.
     */
    private PlatformUpdate.Platform platformUpdate;
    private String m_logo;
    private String m_cover;
    private List<String> m_imgs;
    private String m_desc;
    private long size;
    private String score;
    private String company;
    private String version;
    private String language;
    private String source;
    private String enable;
    private int down_all;
    /** UI only (1 = waiting), never stored with a download. */
    private transient int state;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public int getShow_type() { return show_type; }

    public void setShow_type(int show_type) { this.show_type = show_type; }

    public List<GameInfoParcel> getList() { return list; }

    public boolean is_Title() { return is_Title; }

    public void setIs_Title(boolean is_Title) { this.is_Title = is_Title; }

    public int getPlatform() { return platform; }

    public GenreParcel getPlatform_info() { return platform_info; }

    public GenreParcel getCat() { return cat; }

    public FileBean getFile() { return file; }

    public void setFile(FileBean file) { this.file = file; }

    public PlatformUpdate.Platform getPlatformUpdate() { return platformUpdate; }

    public void setPlatformUpdate(PlatformUpdate.Platform platformUpdate) { this.platformUpdate = platformUpdate; }

    public String getM_logo() { return m_logo; }

    public String getM_cover() { return m_cover; }

    public List<String> getM_imgs() { return m_imgs; }

    public String getM_desc() { return m_desc; }

    public long getSize() { return size; }

    public String getScore() { return score; }

    public String getCompany() { return company; }

    public String getVersion() { return version; }

    public String getLanguage() { return language; }

    public String getSource() { return source; }

    public String getEnable() { return enable; }

    public int getDown_all() { return down_all; }

    /**
     * Returns 0 after Java deserialisation, because transient fields are skipped. Gson also skips
     * transient fields by default, so this value never comes from JSON.
     */
    public int getState() { return state; }

    public void setState(int state) { this.state = state; }

    /**
     * Nested types are Serializable too; a non-serialisable member would make writing the whole
     * game throw NotSerializableException.
     */
    public static class FileBean implements Serializable {
        private UrlBean master;

        public UrlBean getMaster() { return master; }

        public static class UrlBean implements Serializable {
            private String url;
            private String md5;

            public String getUrl() { return url; }

            public String getMd5() { return md5; }
        }
    }
}
