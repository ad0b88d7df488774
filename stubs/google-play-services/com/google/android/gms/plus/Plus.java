/*
 * A stand-in for Google Play Services' Plus API, not the real library. No account is signed in
 * unless a test signs one in with signIn (test-only); clearDefaultAccount, or signOut in a test,
 * forgets it.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api();

    public static final Scope SCOPE_PLUS_LOGIN =
            new Scope("https://www.googleapis.com/auth/plus.login");

    public static final People PeopleApi = new People();

    public static final Account AccountApi = new Account();

    private static String accountName;
    private static Person person;

    private Plus() {
    }

    /**
     * Test-only: sign in an account with a person whose data the test supplies. From then on
     * GoogleApiClient.connect() reports onConnected(null).
     */
    public static void signIn(String accountName, Person person) {
        Plus.accountName = accountName;
        Plus.person = person;
    }

    /** Test-only: back to a device with no account signed in. */
    public static void signOut() {
        accountName = null;
        person = null;
    }

    /** Whether an account is signed in; read by GoogleApiClient.connect(). */
    public static boolean isSignedIn() {
        // The library's Plus has no such method; here it alone decides what connect() reports.
        return person != null;
    }

    public static final class People {
        private People() {
        }

        /** The signed-in person, null when none. */
        public Person getCurrentPerson(GoogleApiClient client) {
            return person;
        }
    }

    public static final class Account {
        private Account() {
        }

        /** The signed-in account's name (its e-mail address), null when none. */
        public String getAccountName(GoogleApiClient client) {
            return accountName;
        }

        /** Forgets the signed-in account. */
        public void clearDefaultAccount(GoogleApiClient client) {
            signOut();
        }
    }
}
