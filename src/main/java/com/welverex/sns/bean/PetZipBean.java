/*
 * Holds one server string, pet_data, read back through its getter.
 */
package com.welverex.sns.bean;

public class PetZipBean {
    private String pet_data;

    public String getPet_data() {
        return pet_data;
    }
}
