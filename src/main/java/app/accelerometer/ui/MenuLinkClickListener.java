/*
 * Click handler for StartMenu text links and for a toolbar item. The first constructor keeps a
 * StartMenu and the TextView to recolor. The second keeps a ToolbarWidgetWrapper and builds an
 * ActionMenuItem from its toolbar context and title. Links recolor the clicked text and then start
 * an ACTION_VIEW intent, ignoring ActivityNotFoundException when no app can open it.
 */
package app.accelerometer.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvalor.accelerometer.StartMenu;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.ToolbarWidgetWrapper;

/**
 * Mode 0 opens a store search when moreAppsEnabled is set, 1 the privacy page, 2 the help page.
 * Any other mode, including the one the second constructor sets, goes to navigationClick.
 */
public final class MenuLinkClickListener implements View.OnClickListener {

    public final int mode;

    /**
     * Typed as Object because the fields hold either StartMenu and TextView or
     * ToolbarWidgetWrapper and ActionMenuItem. onClick casts by mode, so the mode must match the
     * constructor used.
     */
    public final Object context;
    public final Object view;

    public MenuLinkClickListener(StartMenu context, TextView view, int mode){

        this.mode = mode;
        this.context = context;
        this.view = view;
    }

    public MenuLinkClickListener(ToolbarWidgetWrapper context){

        // Fixing mode at 3 sends every click to navigationClick, which is the only branch that
        // casts context to ToolbarWidgetWrapper.
        this.mode = 3;
        this.context = context;
        this.view = new ActionMenuItem(context.toolbar.getContext(), context.title);
    }

    @Override
    public void onClick(View v) {

        switch(mode){
            case 0:
                openMoreApps((TextView) view);
                break;
            case 1:
                openPrivacy();
                break;
            case 2:
                openHelp((TextView) view);
                break;
            default:
                navigationClick((ToolbarWidgetWrapper) context);
                break;
        }
    }

    private void openMoreApps(TextView mTextView){

        mTextView.setTextColor(Color.rgb(120, 100, 220));
        // When moreAppsEnabled is false, the text is still recolored but nothing opens.
        if (((StartMenu)context).moreAppsEnabled) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:acmesoft"));
            // The market URI needs a store app. If the web fallback also fails, the click does
            // nothing further.
            try {
                ((StartMenu)context).startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                // no market app, fall back to the web page
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/apps.html"));
                    ((StartMenu)context).startActivity(i);
                } catch (ActivityNotFoundException e2) {
                }
            }
        }
    }

    private void openPrivacy(){

        ((TextView) view).setTextColor(Color.rgb(120, 100, 220));
        Intent go = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/privacy_policy/pp62.html"));
        try{
            ((StartMenu)context).startActivity(go);
        }catch(ActivityNotFoundException except2){
        }
    }

    private void openHelp(TextView mTextView){

        mTextView.setTextColor(Color.rgb(120, 100, 220));
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/Accelerometer/"));
        try{
            ((StartMenu)context).startActivity(i);
        }catch(ActivityNotFoundException except2){

        }
    }

    private void navigationClick(ToolbarWidgetWrapper toolbar) {
        Window.Callback wrappedCallback = toolbar.windowCallback;
    }
}
