/*
 * Shows a feedback form and hands its subject and body to an email app the user picks, with the
 * recipient chosen from the company configuration. onCreate sets the layout, then styles the
 * confirm button and attaches the click listener, whose click leads to sendEmail().
 */
package com.galvalix.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.tools.GalvalixConfig;
import com.mikepenz.ionicons_typeface_library.Ionicons;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

   private ImageButton sure_btn;//emai确认按钮
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setupView();
        setListener();
    }





    private void setupView(){

        sure_btn = findViewById(R.id.sure_btn);
        // The checkmark is drawn from an icon font in this white tint, so its colour comes from
        // here rather than from a bitmap.
        int color = getResources().getColor(R.color.white);
        Drawable iconsDrawable = DrawableTools.getIconsDrawable(FeedbackActivity.this, Ionicons.Icon.ion_ios_checkmark_empty, color);
        sure_btn.setImageDrawable(iconsDrawable);
    }
    private void setListener() {
        sure_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()) {
           case R.id.sure_btn:
               sendEmail();
               break;
       }
    }


    public void sendEmail() {
        EditText subjectEdit = findViewById(R.id.feedback_subject);
        EditText contentEdit = findViewById(R.id.feedback_content);

        String subject = subjectEdit.getText().toString();
        String content = contentEdit.getText().toString();

        // ACTION_SENDTO with the bare mailto: data set below limits the handlers to email apps;
        // subject and body are passed as typed, even when empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The recipient depends on the configured company, falling back to the shuttle address
        // from GalvalixConfig for any other company.
        if (CompanyConfig.isChinaTown()) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@bus-operator-a.example"});
        } else if (CompanyConfig.isGalvaLix()) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@bus-operator-b.example"});
        } else {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{GalvalixConfig.getShuttleEmail()});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setData(Uri.parse("mailto:"));
        // The chooser lets the user pick the mail app each time, titled with the feedback string.
        startActivity(Intent.createChooser(intent, getString(R.string.feedback)));
    }

    /**
     * Closes the form without sending anything.
     */
    public void cancel(View view) {
        finish();
    }
}
