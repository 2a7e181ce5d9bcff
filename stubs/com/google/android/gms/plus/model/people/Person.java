// STAND-IN, NOT THE REAL GOOGLE PLAY SERVICES: THE SIGNED-IN PERSON, WITH THE GETTERS THE APP CALLS.
package com.google.android.gms.plus.model.people;

import signin.SignInIdentity;

public class Person {

    public static final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;
    }

    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final SignInIdentity who;

    public Person(SignInIdentity who) {
        this.who = who;
    }

    public String getDisplayName() {
        return who.name;
    }

    public Image getImage() {
        return new Image(who.picture);
    }

    //yyyy-MM-dd, OR null WHEN THE SETTING HAS NONE
    public String getBirthday() {
        return who.birthday.length() > 0 ? who.birthday : null;
    }

    public int getGender() {
        if (who.gender.equalsIgnoreCase("male")) {
            return Gender.MALE;
        }
        return who.gender.equalsIgnoreCase("female") ? Gender.FEMALE : Gender.OTHER;
    }
}
