package com.vallara.main;

import com.vallara.enums.Gender;

/**
 * The wearer's details the bracelet counts steps and calories with.
 */
public class PersonalInfoModel {
    private final Gender gender;
    private final int age;
    private final int height;
    private final float weight;

    PersonalInfoModel(Gender gender, int age, int height, float weight) {
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    public Gender getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    /** In cm. */
    public int getHeight() {
        return height;
    }

    /** In kg. */
    public float getWeight() {
        return weight;
    }
}
