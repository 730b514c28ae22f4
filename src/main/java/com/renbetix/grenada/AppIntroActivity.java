/*
 * Builds four intro slides from ModelAppIntro entries, only the last passing true as its fourth
 * argument, and shows them with a fade animation. Skip, Done and the getStarted button all lead to
 * one routing method: location selection when the session's isMyLocatin flag is set, otherwise the
 * main screen for a logged-in user or the login-or-register screen.
 */
package com.renbetix.grenada;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.paolorotolo.appintro.AppIntro2;
import com.renbetix.grenada.location.SelectLocationActivity;
import com.renbetix.grenada.model.ModelAppIntro;

import java.util.ArrayList;

public class AppIntroActivity extends AppIntro2
{
    private ArrayList<ModelAppIntro> list=new ArrayList<ModelAppIntro>();
    private SessionManager session;

    @Override
    @SuppressLint("NewApi")
    public void init(Bundle savedInstanceState)
    {
        session=new SessionManager(this);
        list.add(new ModelAppIntro(R.drawable.icon_appintro_a, "Global Exposure", "Promote our culture around the world",false));
        list.add(new ModelAppIntro(R.drawable.icon_appintro_b,"Get Discovered","We transform your business into a brand",false));
        list.add(new ModelAppIntro(R.drawable.icon_appintro_d,"Connecting Grenada","Link up with your community and keep up to date on the latest news about Grenada",false));
        list.add(new ModelAppIntro(R.drawable.icon_appintro_c,"Promote Events","Promote your events with us and we will spread it around the world",true));

        for(int i=0;i<list.size();i++)
        {
            addSlide(FragmentAppIntro.newInstance(R.layout.activity_app_intro,list.get(i)));
        }
        setFadeAnimation();
    }

    private void loadMainActivity()
    {

        Intent intent;
        // The location check comes first, so it wins even for a logged-in user.
        if(session.isMyLocatin()){
            intent = new Intent(AppIntroActivity.this, SelectLocationActivity.class);
        }else {
            if(session.isLoggedin()){
                intent = new Intent(AppIntroActivity.this, MainActivity.class);
            }else{
                intent = new Intent(AppIntroActivity.this, LoginOrRegister.class);
            }

        }
        startActivity(intent);
        // Finishing removes the intro from the back stack, so Back from the next screen does not
        // return here.
        finish();

    }
    @Override
    public void onSkipPressed()
    {

        loadMainActivity();
    }

    @Override
    public void onDonePressed()
    {

        loadMainActivity();
    }


    public void getStarted(View v)
    {

        loadMainActivity();
    }
}
