/*
 * Shows a three-page slider with dot indicators above a Facebook login button, and turns a
 * successful Facebook login into a server login request. A tap on the button checks the network,
 * shows a progress dialog, registers callbacks on a new CallbackManager and starts a
 * read-permission login. onActivityResult forwards the outcome to that manager. On success a Graph
 * request fetches id, name and email, which are packed with the Facebook and Firebase tokens into
 * a LoginRequest and sent as a Message to the application's handler. The reply comes back as a
 * NotifyLogin on the Otto bus, which the activity joins in onCreate and leaves in onDestroy.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rentevan.ssbmantra.MyApplication;
import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.http.NetworkUtils;
import com.rentevan.ssbmantra.bus.BusProvider;
import com.rentevan.ssbmantra.lists.SliderAdapter;
import com.rentevan.ssbmantra.models.SliderItem;
import com.rentevan.ssbmantra.models.eventbus.NotifyLogin;
import com.rentevan.ssbmantra.models.http.LoginRequest;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen with a three-page slider above a Facebook login button. It finishes once a
 * NotifyLogin with the server's response is posted on the bus.
 */
public class LoginActivity extends AppCompatActivity
{

    /**
     * Serves two roles: QuestionActivity2 uses it as the request code for startActivityForResult,
     * and finishWithResult uses it as the result code. It is package-private so other activities
     * in this package can read it.
     */
    static final int REQUEST_LOGIN = 2;

    /**
     * Otto bus from BusProvider. Registering this activity on it is what lets notifyLogin receive
     * NotifyLogin events.
     */
    private Bus bus;
    /**
     * Stays null until the first tap on the login button. Each later tap replaces it with a fresh
     * manager.
     */
    private CallbackManager callbackManager = null;

    private ProgressDialog progressDialog;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Index of the indicator dot that currently shows the active drawable. addPageIndicators
     * resets it to 0, and onPageSelected moves it.
     */
    private int currentPage;

    private RelativeLayout pagerContainer;
    private LinearLayout pagerIndicator;
    private FancyButton loginButton;

    private ArrayList<SliderItem> sliderItems;


    /**
     * One listener shared by the views through their ids. Only the Facebook button id triggers any
     * action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_fb_login:
                    loginWithFacebook();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the Graph API for the "me" object with the fields set below. The request runs
     * asynchronously, so this method returns at once while the progress dialog stays up until the
     * callback either sends the server request or dismisses the dialog.
     */
    private void requestFacebookEmail(AccessToken token)
    {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                try
                {
                    // getString throws JSONException when the reply has no email, for instance
                    // when the email permission was declined. The user then sees "Error" and the
                    // dialog closes. The id and name come from the same reply, because the
                    // current profile may not have loaded yet on a first login.
                    String email = object.getString("email");
                    // The server receives the current access token read here, not the token that
                    // was passed into requestFacebookEmail.
                    sendLoginRequest(AccessToken.getCurrentAccessToken().getToken(), email,
                            object.getString("id"), object.getString("name"));
                }
                catch(JSONException e)
                {
                    Toast.makeText(LoginActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
        Bundle parameters = new Bundle();
        // The picture is requested at 120 by 120, but the callback reads only email, id and name
        // from the reply.
        parameters.putString("fields", "id,name,email,picture.width(120).height(120)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Builds the server login request from the Facebook token, the email, the account's id and
     * name and this device's Firebase token, then passes it to the application handler.
     */
    private void sendLoginRequest(String fbToken, String email, String fbId, String name)
    {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setFacebookId(fbId);
        loginRequest.setEmail(email);
        loginRequest.setName(name);
        loginRequest.setFacebookToken(fbToken);
        loginRequest.setFirebaseToken(FirebaseInstanceId.getInstance().getToken());

        // The application's handler performs the server login for this message
        Message message = new Message();
        message.what = 30000;
        Bundle bundle = new Bundle();
        bundle.putSerializable("LOGIN_REQUEST",loginRequest);
        message.setData(bundle);
        // sendMessage only queues the message, so this method returns before the login finishes.
        // The dialog stays up until notifyLogin runs.
        MyApplication.getInstance().handler.sendMessage(message);
    }
    /**
     * Must run after onCreate fills sliderItems, because both the SliderAdapter and the indicator
     * check read that list. With a null list this would throw.
     */
    private void bindViews()
    {
        loginButton = (FancyButton) findViewById(R.id.btn_fb_login);
        pagerContainer = (RelativeLayout) findViewById(R.id.rl_pager_container_one);
        pagerIndicator = (LinearLayout) findViewById(R.id.pager_one_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager_home_one);

        // It cannot be cancelled, so it stays up until onCancel, onError, a failed email request
        // or notifyLogin dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Connecting to Server...");
        progressDialog.setCancelable(false);

        pagerAdapter = new SliderAdapter(this,sliderItems);

        // Dots are drawn only when there is more than one page. With the three items added in
        // onCreate, three dots are created.
        if(sliderItems.size()>1)
            addPageIndicators();

        viewPager.setOnPageChangeListener(new PageIndicatorListener());

        viewPager.setAdapter(pagerAdapter);
    }

    private void bindListeners()
    {
        loginButton.setOnClickListener(clickListener);
    }

    /**
     * When the network is down, only a toast appears. No dialog is shown and no callback is
     * registered.
     */
    private void loginWithFacebook()
    {
        if(!NetworkUtils.isNetworkAvailable(this))
        {
            Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
        }
        else
        {
            progressDialog.show();
            // A fresh manager per tap means the callbacks below belong to this attempt.
            // onActivityResult forwards results to whichever manager was created last.
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
            {
                @Override
                public void onSuccess(LoginResult loginResult)
                {
                    // The dialog stays up here, because the login is not finished until the server
                    // has answered.
                    requestFacebookEmail(loginResult.getAccessToken());

                }

                @Override
                public void onCancel()
                {
                    Toast.makeText(LoginActivity.this, "onCancel", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onError(FacebookException facebookException)
                {
                    Toast.makeText(
                            LoginActivity.this,
                            "onError: " + facebookException.getLocalizedMessage(),
                            Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            // Asks for public_profile and email. If the user declines email, the Graph reply has
            // no email field and requestFacebookEmail takes its JSONException path.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

        }

    }


    /**
     * Clears the container, adds one active dot for page 0 and then one inactive dot for each
     * remaining item. The child index therefore equals the page index. For example, 3 items give
     * active, inactive, inactive, with currentPage set to 0. The margins are raw pixel values.
     */
    public void addPageIndicators()
    {
        LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        marginParams.setMargins(4, 0, 4, 0);

        pagerIndicator.removeAllViews();

        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.active_page_indicator);
        view.setLayoutParams(marginParams);
        pagerIndicator.addView(view);
        currentPage = 0;

        for (int i = 1; i < sliderItems.size(); i++)
        {
            ImageView inactiveView = new ImageView(this);
            inactiveView.setImageResource(R.drawable.inactive_page_indicator);
            inactiveView.setLayoutParams(marginParams);
            pagerIndicator.addView(inactiveView);

        }

    }

    /**
     * onPageSelected relies on indicator child i matching page i. For example, a jump from page 0
     * to page 2 turns child 0 inactive and child 2 active, then stores 2 in currentPage.
     */
    class PageIndicatorListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position) {
            ImageView active = (ImageView) pagerIndicator.getChildAt(position);
            ImageView old = (ImageView) pagerIndicator.getChildAt(currentPage);
            old.setImageResource(R.drawable.inactive_page_indicator);
            active.setImageResource(R.drawable.active_page_indicator);
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Returns an empty intent. QuestionActivity2 checks only the request code and then rereads the
     * stored login response itself, so no data is carried back here.
     */
    private void finishWithResult()
    {
        Intent intent = new Intent();
        setResult(REQUEST_LOGIN, intent);
        finish();
    }

    /**
     * Runs when a NotifyLogin is posted on the bus. The dialog is dismissed before the activity
     * finishes. A login that got no server response shows "Error" and leaves the screen open.
     */
    @Subscribe
    public void notifyLogin(NotifyLogin login)
    {
        progressDialog.dismiss();
        if (login.getLoginResponse() == null)
        {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            return;
        }
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login outcome reaches the callbacks registered in loginWithFacebook through
        // this forwarding. A screen recreated since then has none, and the result is dropped.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only defers to the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Three SliderItems built with the default constructor. The size of this list sets both
        // the page count and the number of dots.
        sliderItems = new ArrayList<>();
        sliderItems.add(new SliderItem());
        sliderItems.add(new SliderItem());
        sliderItems.add(new SliderItem());

        bus = BusProvider.getInstance().getBus();
        // Paired with bus.unregister(this) in onDestroy.
        bus.register(this);
        bindViews();
        bindListeners();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the destroyed activity.
        // Unregistering stops further NotifyLogin delivery to this instance.
        progressDialog.dismiss();
        bus.unregister(this);
    }
}
