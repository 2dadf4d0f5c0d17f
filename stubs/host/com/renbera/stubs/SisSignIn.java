// Stand-in for the SIS (FACTS) sign-in: leaves an authorized AppAuth AuthState with a fresh access token, as a finished sign-in would.
package com.renbera.stubs;

import android.net.Uri;

import com.renbera.general.Aware3Application;
import com.renbera.modules.factsfamily.api.AuthStateManager;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.GrantTypeValues;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

/**
 * The token expires a day from now, so performActionWithFreshTokens hands it over without any
 * network call. Call after the Application exists (inside a Robolectric test).
 */
public final class SisSignIn {
    public static final String ACCESS_TOKEN = "sis-access-token";
    public static final String CLIENT_ID = "renbera-family-app";

    private SisSignIn() {}

    public static AuthState signIn() {
        return signIn(ACCESS_TOKEN);
    }

    /** Stores an authorized state holding accessToken in the app's AuthStateManager. */
    public static AuthState signIn(String accessToken) {
        AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                Uri.parse(BackendStub.BASE_URL + "sis/connect/authorize"),
                Uri.parse(BackendStub.BASE_URL + "sis/connect/token"));
        Uri redirect = Uri.parse("com.renbera.general:/oauth2redirect");
        AuthorizationRequest request = new AuthorizationRequest.Builder(
                config, CLIENT_ID, ResponseTypeValues.CODE, redirect).setScope("openid").build();
        AuthorizationResponse response = new AuthorizationResponse.Builder(request)
                .setState(request.state)
                .setAuthorizationCode("sis-authorization-code")
                .build();
        TokenRequest tokenRequest = new TokenRequest.Builder(config, CLIENT_ID)
                .setGrantType(GrantTypeValues.AUTHORIZATION_CODE)
                .setRedirectUri(redirect)
                .setAuthorizationCode("sis-authorization-code")
                .setCodeVerifier(request.codeVerifier)
                .build();
        // These tokens are built locally. A real AppAuth sign-in would instead exchange the
        // authorization code at the token endpoint over the network.
        TokenResponse tokens = new TokenResponse.Builder(tokenRequest)
                .setTokenType("Bearer")
                .setAccessToken(accessToken)
                .setAccessTokenExpirationTime(System.currentTimeMillis() + 24L * 60 * 60 * 1000)
                .build();
        return authStateManager().replace(new AuthState(response, tokens, null));
    }

    /** Leaves a fresh, unauthorized state, as before any sign-in. */
    public static AuthState signOut() {
        return authStateManager().replace(new AuthState());
    }

    private static AuthStateManager authStateManager() {
        return Aware3Application.getAppContext().getAppComponent().getAuthStateManager();
    }
}
