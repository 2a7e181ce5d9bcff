// STAND-IN, NOT THE REAL GOOGLE PLAY SERVICES: THE PERSON AND ACCOUNT OF A CONNECTED CLIENT
// COME FROM THE IDENTITY IT SIGNED IN (SEE GoogleApiClient).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

import signin.SignInIdentity;

public final class Plus {

    public static final Api<Object> API = new Api<>();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    public static final class People {
        private People() {
        }

        //null WHEN THE CLIENT IS NOT CONNECTED
        public Person getCurrentPerson(GoogleApiClient client) {
            SignInIdentity who = client.getSignedInIdentity();
            return who == null ? null : new Person(who);
        }
    }

    public static final class Account {
        private Account() {
        }

        //THE ACCOUNT'S EMAIL, null WHEN THE CLIENT IS NOT CONNECTED
        public String getAccountName(GoogleApiClient client) {
            SignInIdentity who = client.getSignedInIdentity();
            return who == null ? null : who.email;
        }

        //NOTHING IS KEPT BETWEEN CONNECTIONS: THE NEXT connect() SIGNS IN THE SETTING'S IDENTITY AGAIN
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
