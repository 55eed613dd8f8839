/*
 * Collects a login and password, checks their length locally and then verifies them against a
 * remote checkLogin service. OK starts a LoginTask, which posts both values as a form, parses the
 * XML reply and treats an empty ns1:pack element as success. On success the credentials are saved
 * in the host's preferences, the options menu is rebuilt, the dialog closes and the host fetches
 * baskets; on failure a toast appears and the form stays open. setProgress locks the form while a
 * request runs, and onPause cancels a running task.
 */
package pl.tordanex.mykrk2013.fragment.dialog;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.common.base.Strings;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.activity.AbstractActivity;
import pl.tordanex.mykrk2013.activity.PlannerActivity;

public class LoginDialogFragment extends DialogFragment {
	public final static String FRAGMENT_TAG = LoginDialogFragment.class.getSimpleName();

    /**
     * Held so onPause can cancel a request still in flight; null until OK passes validation.
     */
    public LoginTask loginTask = null;

    public EditText loginField;
    public EditText passwordField;

    public Button okButton;
    public Button registerButton;

    public ProgressBar progressBar;

    public static LoginDialogFragment newInstance() {
        LoginDialogFragment fragment = new LoginDialogFragment();
        return fragment;
    }

    /**
     * Casts the host, so this dialog must be shown from a PlannerActivity; onPostExecute relies on
     * that to call fetchBaskets.
     */
    public PlannerActivity getPlannerActivity()
    {
        return (PlannerActivity) getActivity();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
     * worker thread, and they toggle the busy state through setProgress.
     */
    public class LoginTask extends AsyncTask<String, Object, Boolean>
    {
        @Override
        public void onPreExecute() {
            setProgress(true);
        }

        @Override
        public Boolean doInBackground(String... params) {
            // params[0] is the login and params[1] the password, the order used by the OK
            // handler's execute call.
            RequestBody formBody = new FormBody.Builder()
                    .add("login", params[0])
                    .add("password", params[1])
                    .build();
            // Stays false for a non-2xx reply or any exception, so every failure path reads as
            // rejected credentials.
            Boolean result = false;
            Response response = null;

            try {
                OkHttpClient httpClient = new OkHttpClient();

                Request request = new Request.Builder()
                        .url("https://api.example/webservices/MpiMyKrkService.php/checkLogin")
                        .post(formBody)
                        .build();
                response = httpClient.newCall(request).execute();

                if(response.isSuccessful()) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // Namespace handling is off, so the prefixed tag name ns1:pack below is
                    // matched literally.
                    dbf.setNamespaceAware(false);
                    try {
                        // With this feature on, a reply containing a DOCTYPE fails to parse; the
                        // exception is caught and the login counts as failed.
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // not every parser supports this feature
                    }

                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new InputSource(response.body().byteStream()));
                    doc.getDocumentElement().normalize();

                    // If the reply has no ns1:pack element, item(0) returns null and the next line
                    // throws, which the catch turns into a false result.
                    Node node = doc.getElementsByTagName("ns1:pack").item(0);

                    // an empty pack means the credentials were accepted
                    result = node.getChildNodes().getLength() == 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the response releases its connection, whatever the reply was.
                if (response != null) {
                    response.close();
                }
            }

            return result;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // Re-enables the form before acting on the result, so a failed login leaves it ready
            // for another try.
            setProgress(false);

            if(success)
            {
                // The fields were disabled during the request, so they still hold the credentials
                // that were just accepted.
                String login = loginField.getText().toString();
                String password = passwordField.getText().toString();

                AbstractActivity activity = (AbstractActivity)getActivity();
                activity.getPreferences().setServerLogin(login);
                activity.getPreferences().setServerPassword(password);

                // Asks the activity to rebuild its options menu now that the credentials are
                // stored.
                getActivity().supportInvalidateOptionsMenu();

                LoginDialogFragment.this.dismiss();

                getPlannerActivity().fetchBaskets();
            }
            else {
                Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancel(true) interrupts the background call, and a cancelled AsyncTask delivers
        // onCancelled instead of onPostExecute, so no result is applied once the dialog pauses.
        if(loginTask != null)
            loginTask.cancel(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setTitle(R.string.login_title);

        loginField = (EditText) view.findViewById(R.id.login_login);
        passwordField = (EditText) view.findViewById(R.id.login_password);
        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);

        okButton = (Button) view.findViewById(R.id.login_ok);
        registerButton = (Button) view.findViewById(R.id.login_register);

        // The register button only closes the dialog.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialogFragment.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless both fields pass validate; each valid press starts a new
                // task and replaces the stored reference.
                if(validate()) {
                    String login = loginField.getText().toString();
                    String password = passwordField.getText().toString();

                    loginTask = new LoginTask();
                    loginTask.execute(login, password);

                }
            }
        });

        TextView loginReminder = (TextView) view.findViewById(R.id.login_reminder);

        // The two-argument fromHtml exists from Android N, the first level above M; older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            loginReminder.setText(Html.fromHtml(getString(R.string.login_password_remind), Html.FROM_HTML_MODE_LEGACY));
        } else {
            loginReminder.setText(Html.fromHtml(getString(R.string.login_password_remind)));
        }
        // LinkMovementMethod makes the links in the reminder text clickable.
        loginReminder.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * true disables both fields and OK and shows the spinner; false reverses this and hides the
     * spinner with GONE so it takes no layout space.
     */
    public void setProgress(boolean blocked) {
        loginField.setEnabled(!blocked);
        passwordField.setEnabled(!blocked);
        okButton.setEnabled(!blocked);

        progressBar.setVisibility(blocked ? View.VISIBLE : View.GONE);
    }

    public boolean validate(){
        boolean valid = true;

        String login = loginField.getText().toString();
        String password = passwordField.getText().toString();

        // The login needs at least 4 characters; "abc" fails here, and focus moves to the login
        // field.
        if (Strings.isNullOrEmpty(login) || login.length() < 4) {
            loginField.setError(getString(R.string.login_error_login));
            loginField.requestFocus();
            valid = false;
        }

        // The password is checked only when the login passed, so at most one error shows at a
        // time; it needs at least 8 characters.
        if (valid && (Strings.isNullOrEmpty(password) || password.length() < 8)) {
            passwordField.setError(getString(R.string.login_error_password));
            passwordField.requestFocus();
            valid = false;
        }

        return valid;
    }
}
