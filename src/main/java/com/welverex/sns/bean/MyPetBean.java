/*
 * One owned pet: id, name, thumbnail, pet type, coin, an is_expire flag and an expiry value, plus
 * a request id. All are strings with getters only, so expiry checks compare text or parse it
 * first.
 */
package com.welverex.sns.bean;

public class MyPetBean {
    private String pet_id;
    private String name;
    private String thumb_url;
    private String pet_type;
    private String coin;
    private String is_expire;
    private String pet_expire;
    private String _request_id;

    public String getPet_id() {
        return pet_id;
    }

    public String getName() {
        return name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getPet_type() {
        return pet_type;
    }

    public String getCoin() {
        return coin;
    }

    public String getIs_expire() {
        return is_expire;
    }

    public String getPet_expire() {
        return pet_expire;
    }

    public String get_request_id() {
        return _request_id;
    }
}
