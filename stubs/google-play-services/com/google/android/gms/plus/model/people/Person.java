/*
 * A stand-in for Google Play Services' Plus API, not the real library: the signed-in person's
 * profile. Tests supply an implementation through Plus.signIn.
 */
package com.google.android.gms.plus.model.people;

public interface Person {

    String getBirthday();

    /** Gender.FEMALE for a woman. */
    int getGender();

    String getDisplayName();

    final class Gender {
        /**
         * The library's Gender also has MALE and OTHER.
         */
        public static final int FEMALE = 1;

        private Gender() {
        }
    }
}
