// Stand-in for the Facebook SDK's LoginResult (facebook-login): the local login succeeded; the app
// reads the signed-in user from Profile, so it holds nothing.
package com.facebook.login;

public class LoginResult {
}
