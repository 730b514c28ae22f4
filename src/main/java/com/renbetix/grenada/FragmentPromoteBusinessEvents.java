/*
 * Shows two tiles in a font loaded from assets. The submit-event tile checks
 * SessionManager.isLoggedin at the moment of the tap: a logged-in user goes to AddEvent, anyone
 * else gets a dialog whose Login button opens LoginOrRegister. The classifieds tile opens a fixed
 * address in WebPage with the title "Classifieds".
 */
package com.renbetix.grenada;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * Two tiles: submit an event (logged-in users) and the classifieds page.
 */
public class FragmentPromoteBusinessEvents extends Fragment {

    private SessionManager session;
    private LinearLayout layoutPromoteSubmitEvent, layoutPromoteClassifieds;
    private TextView txtPromoteSubmitEvent, txtPromoteClassifieds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promote_business_events, container, false);

        // The login state is read on each tap, not once when the view is created.
        session = new SessionManager(getActivity());

        layoutPromoteSubmitEvent = (LinearLayout) view.findViewById(R.id.layoutPromoteSubmitEvent);
        layoutPromoteClassifieds = (LinearLayout) view.findViewById(R.id.layoutPromoteClassifieds);
        txtPromoteSubmitEvent = (TextView) view.findViewById(R.id.txtPromoteSubmitEvent);
        txtPromoteClassifieds = (TextView) view.findViewById(R.id.txtPromoteClassifieds);

        // The font is loaded from assets again every time the view is created.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AndesCondensedBook.otf");
        txtPromoteSubmitEvent.setTypeface(font);
        txtPromoteClassifieds.setTypeface(font);

        layoutPromoteSubmitEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedin()) {
                    Intent intent = new Intent(getActivity(), AddEvent.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Message");
                    builder.setMessage("Please login to continue");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed before the login screen is started.
                            dialog.cancel();
                            Intent intent = new Intent(getActivity(), LoginOrRegister.class);
                            // The login_type extra is set to "inside_login" for LoginOrRegister to
                            // read.
                            intent.putExtra("login_type", "inside_login");
                            startActivity(intent);
                        }
                    });
                    // With a null listener, Cancel just closes the dialog.
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            }
        });

        layoutPromoteClassifieds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebPage.class);
                // WebPage takes its address and heading from the "url" and "title" extras, the
                // same keys the other screens use.
                intent.putExtra("url", "http://www.classifieds-site.example");
                intent.putExtra("title", "Classifieds");
                startActivity(intent);
            }
        });
        return view;
    }
}
