/*
 * Runs Google's sign-in flow for a calling activity and returns the account fields in an Intent.
 * onCreate builds a client asking for an ID token, email, profile and server auth code for the
 * server client id, then always signs out first. If the "isSignIn" extra is true, which is the
 * default, it then launches Google's sign-in screen under request code 9001; otherwise it just
 * finishes. The reply comes back through onActivityResult, is parsed into extras and returned to
 * the caller with result code 9002.
 */
package mn.ralvivo.tv.google;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ralvivo.smarttv.R;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.util.Logger;

/**
 * Google登录界面
 */
public class GoogleSignInActivity extends BaseActivity {

    /**
     * Built in onCreate; signOutAndSignIn and the sign-in intent both depend on it existing first.
     */
    private GoogleSignInClient signInClient;

    /**
     * getResult throws ApiException when sign-in failed, and the catch turns that into a null
     * Intent. On success the extras are keyed Id, IdToken, Email, PhotoUrl, DisplayName and
     * ServerAuthCode.
     */
    private static Intent parseSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);


            Logger.debug("XMediaTV", "Id:" + account.getId());
            Logger.debug("XMediaTV", "Email:" + account.getEmail());
            Logger.debug("XMediaTV", "PhotoUrl:" + String.valueOf(account.getPhotoUrl()));
            Logger.debug("XMediaTV", "DisplayName:" + account.getDisplayName());


            Intent data = new Intent();
            data.putExtra("Id", account.getId());
            data.putExtra("IdToken", account.getIdToken());
            data.putExtra("Email", account.getEmail());
            // PhotoUrl becomes an empty string when the account has no photo, so readers get a
            // String rather than null.
            data.putExtra("PhotoUrl", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
            data.putExtra("DisplayName", account.getDisplayName());
            data.putExtra("ServerAuthCode", account.getServerAuthCode());


            return data;

        } catch (ApiException e) {
            Logger.debug("XMediaTV", "signInResult:failed code=" + e.getStatusCode());

            return null;
        }

    }

    /**
     * The sign-in or finish step runs inside the sign-out task's completion listener, so it always
     * waits until sign-out has completed.
     */
    private void signOutAndSignIn(final boolean signIn) {

        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        signInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (signIn) {
                    startActivityForResult(signInClient.getSignInIntent(), 9001);
                } else {
                    finish();
                }

            }
        });
    }


    //登录回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 9001 request launched in signOutAndSignIn is handled; other request codes just
        // reach the base class.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            data = parseSignInResult(task);

            // Result code 9002 is used for both outcomes; a failed sign-in sends a null Intent, so
            // the caller must check data for null rather than rely on the code.
            setResult(9002, data);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_sign_in);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .requestProfile()
                .requestServerAuthCode(getString(R.string.server_client_id))
                .build();

        signInClient = GoogleSignIn.getClient(this, gso);


        // A missing extra defaults to true, so a plain launch signs in.
        if(getIntent().getBooleanExtra("isSignIn",true)) {

            signOutAndSignIn(true);
        }else {

            signOutAndSignIn(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
