/*
 * One ranked pet: the same fields as PetBean plus pet_rank and use_count. Both extras are strings,
 * so sorting by rank or count needs numeric parsing, because text order puts "10" before "9".
 */
package com.welverex.sns.bean;

public class PetHotRankBean {
    private String pet_id;
    private String name;
    private String thumb_url;
    private String pet_type;
    private String coin;
    private String have_pet;
    private String pet_rank;
    private String use_count;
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

    public String getHave_pet() {
        return have_pet;
    }

    public String getPet_rank() {
        return pet_rank;
    }

    public String getUse_count() {
        return use_count;
    }

    public String get_request_id() {
        return _request_id;
    }
}
