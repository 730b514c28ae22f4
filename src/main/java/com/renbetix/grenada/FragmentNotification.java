/*
 * Shows notification and preference switches and keeps three of them in step with SessionManager.
 * onCreateView first sets the general, app intro and country switches from the stored flags, then
 * attaches listeners that write each later toggle back through the matching enable or disable
 * call. The events and business switches get click listeners with empty bodies.
 */
package com.renbetix.grenada;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renbetix.grenada.parsing.ConnectionDetector;

public class FragmentNotification extends Fragment {

    private Switch switchSettingsGeneral;
    private Switch switchSettingsEvents;
    private Switch switchSettingsBusiness;
    private Switch switchSettingsAppIntro;
    private Switch switchSettingsCountry;

    private SessionManager session;
    private ConnectionDetector cd;
    private boolean isInternet;

    public FragmentNotification() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        // check the internet connection
        cd = new ConnectionDetector(getActivity());
        isInternet = cd.isConnectingToInternet();
        //session manager object
        session = new SessionManager(getActivity());

        // link the global objects
        switchSettingsGeneral = (Switch) view.findViewById(R.id.switchSettingsGeneral);
        switchSettingsEvents = (Switch) view.findViewById(R.id.switchSettingsEvents);
        switchSettingsBusiness = (Switch) view.findViewById(R.id.switchSettingsBusiness);
        switchSettingsAppIntro = (Switch) view.findViewById(R.id.switchSettingsAppIntro);
        switchSettingsCountry = (Switch) view.findViewById(R.id.switchSettingsCountry);


        // The switches are set before their listeners are attached, so loading the stored state
        // does not call enablePush or disablePush back into the session.
        if (session.isPushEnable()){
            switchSettingsGeneral.setChecked(true);
        }else {
            switchSettingsGeneral.setChecked(false);
        }
        // The app intro switch is loaded the same way, before its listener exists.
        if (session.isAppIntro()){
            switchSettingsAppIntro.setChecked(true);
        }else {
            switchSettingsAppIntro.setChecked(false);
        }
        // isMyLocatin supplies the stored state for the country switch.
        if (session.isMyLocatin()){
            switchSettingsCountry.setChecked(true);
        }else {
            switchSettingsCountry.setChecked(false);
        }


        // click listeners
        switchSettingsGeneral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    session.enablePush();
                }else {
                    session.disablePush();
                }
            }
        });

        switchSettingsEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        switchSettingsBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        switchSettingsAppIntro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    session.enableAppIntro();
                }else {
                    session.disableAppIntro();
                }

            }
        });

        // The country switch writes to the session's location setting through enableMyLocation and
        // disableMyLocation.
        switchSettingsCountry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    session.enableMyLocation();
                }else {
                    session.disableMyLocation();
                }

            }
        });



        return view;
    }
}
