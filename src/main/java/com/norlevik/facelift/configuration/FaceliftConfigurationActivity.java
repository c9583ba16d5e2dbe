/*
 * Settings screen built inside the side-menu shell. onCreate inflates the drawer layout and adds
 * the settings content to content_frame. It then wires one click listener per row, sets tab 4 of
 * the tab bar, and fills in the last-access text and the user's name. onResume runs after onCreate
 * and on every return to the screen. It resets row visibility from the login state, reselects tab
 * 4 and redraws the profile picture. Each row listener records a tracker action before it opens
 * its screen, dialog or flow; the exit row only opens the exit dialog.
 */
package com.norlevik.facelift.configuration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.MenuNotificacaoActivity;
import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.CircleImageView;
import com.norlevik.views.TabbarMenu;
import com.norlevik.views.TextIconView;
import com.norlevik.views.widgets.SwitchButton;

import unnamed.AppLogger;
import unnamed.RateDialog;
import unnamed.TokenFlowRouter;
import unnamed.R;

public class FaceliftConfigurationActivity extends BaseMenuDrawerActivity {

    private static final String TAG = FaceliftConfigurationActivity.class.getSimpleName();

    private TextIconView mTextIconView_tivChangePhoto;
    private CircleImageView mCircleImageView_UserPicture;
    private RelativeLayout mRelativeLayout_ContainerProfilePlaceholder;
    private TabbarMenu mTabbarMenu;

    /**
     * Starts the token flow with the current login menu. The row is hidden in onResume for
     * Credicard builds and additional-card users.
     */
    private final View.OnClickListener itokenOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackerUtil.registerAction(FaceliftConfigurationActivity.this, "Login > iToken");
            new TokenFlowRouter(FaceliftConfigurationActivity.this, SingletonLogin.getInstance().getMenu(), false).start();
        }
    };

    private final View.OnClickListener notificationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackerUtil.registerAction(v.getContext(), "Configuracoes > Notificacoes");
            Intent activity = new Intent(FaceliftConfigurationActivity.this, MenuNotificacaoActivity.class);
            startActivity(activity);
        }
    };

    private final View.OnClickListener feedbackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackerUtil.registerAction(v.getContext(), "Configuracoes > Feedback");
            new RateDialog(FaceliftConfigurationActivity.this, TAG, true).show();
        }
    };

    /**
     * Toggles the switch from a tap anywhere on the row. onResume hides this row whenever login
     * data is present.
     */
    private final View.OnClickListener digitalAccessOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackerUtil.registerAction(v.getContext(), "Configuracoes > Touch id");
            SwitchButton sw = (SwitchButton) findViewById(R.id.swDigitalAccess);
            sw.setChecked(!sw.isChecked());
        }
    };

    private final View.OnClickListener termsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackerUtil.registerAction(v.getContext(), "Configuracoes > Termos de uso");
            Intent it = new Intent(FaceliftConfigurationActivity.this, TermosDeUsoActivity.class);
            // The terms screen gets a fixed document address through its urlExtra key.
            it.putExtra(TermosDeUsoActivity.urlExtra, "https://docs.bank.example/M/mediafiles/comuns/PDF/PoliticaDePrivacidade.pdf");
            startActivity(it);
        }
    };

    private final View.OnClickListener exitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            abrirDialogSair();
        }
    };

    /**
     * Opens the photo popup with a fade. The new picture appears because onResume calls
     * populateUserPicture again when this screen returns.
     */
    private final View.OnClickListener changePhotoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackerUtil.registerAction(v.getContext(), "Configuracoes > Foto");
            startActivity(new Intent(FaceliftConfigurationActivity.this, FaceliftPopupConfigurationActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulateral_activity);

        // Inflated without a parent and then added to content_frame, so the settings content sits
        // inside the drawer layout set just above.
        View v = LayoutInflater.from(this).inflate(R.layout.facelift_activity_configuration, null, false);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content_frame);
        viewGroup.addView(v);

        setTitle(getString(R.string.fc_configuration_activity_label));
        TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Configuracoes");

        mRelativeLayout_ContainerProfilePlaceholder = (RelativeLayout) findViewById(R.id.containerProfilePlaceholder);
        mTextIconView_tivChangePhoto = (TextIconView) findViewById(R.id.tivChangePhoto);
        mCircleImageView_UserPicture = (CircleImageView) findViewById(R.id.civProfile);

        findViewById(R.id.containerItoken).setOnClickListener(itokenOnClickListener);
        findViewById(R.id.containerNotification).setOnClickListener(notificationOnClickListener);
        findViewById(R.id.containerFeedback).setOnClickListener(feedbackOnClickListener);
        findViewById(R.id.containerDigitalAccess).setOnClickListener(digitalAccessOnClickListener);
        findViewById(R.id.containerTerms).setOnClickListener(termsOnClickListener);
        findViewById(R.id.containerChangePhoto).setOnClickListener(changePhotoOnClickListener);
        findViewById(R.id.containerExit).setOnClickListener(exitOnClickListener);

        mTabbarMenu = (TabbarMenu) findViewById(R.id.tabbar_menu);
        configureMenuTabbar(4, mTabbarMenu);

        TextView lastAccess = (TextView) findViewById(R.id.tvLastAccess);
        TextView tvName = (TextView) findViewById(R.id.tvName);

        String lastLogin = LoginActivity.lastTimeEnter;

        if (StringUtils.isEmpty(lastLogin)) {
            lastAccess.setText(R.string.bem_vindo);
        } else {
            // The stored value's "-" is replaced by "às", so "X - Y" shows as "último acesso: X às
            // Y". An empty value shows the welcome text.
            lastAccess.setText(String.format("\u00faltimo acesso: %s", lastLogin.replace("-", "\u00e0s")));
        }

        String nome = "";
        // If either call throws, the error is logged and the name shown is whatever was assigned
        // before the failure. That is empty when getNameAndLastName itself fails.
        try {
            nome = Utils.getNameAndLastName(SingletonLogin.getInstance().getMenu().ILCP_ListaNomes);
            nome = StringUtils.toCamelCase(nome);
        } catch (Exception e) {
            AppLogger.error(FaceliftConfigurationActivity.class.getSimpleName(), e.getMessage(), e);
        }

        tvName.setText(nome);

        setMainScreen(true);

    }


    /**
     * With no bitmap, the placeholder and a "plus" icon are shown and the picture view is made
     * invisible. With a bitmap, the picture is shown, the placeholder is hidden and the icon
     * changes.
     */
    private void populateUserPicture() {
        Bitmap bitmap = getImageForUser(getApplicationContext());

        if (bitmap == null || mCircleImageView_UserPicture == null) {
            mRelativeLayout_ContainerProfilePlaceholder.setVisibility(View.VISIBLE);
            mTextIconView_tivChangePhoto.setText(R.string.icon_ico_outline_mais);
            if (mCircleImageView_UserPicture != null) {
                mCircleImageView_UserPicture.setVisibility(View.INVISIBLE);
            }
        } else {
            mRelativeLayout_ContainerProfilePlaceholder.setVisibility(View.INVISIBLE);
            mCircleImageView_UserPicture.setVisibility(View.VISIBLE);
            mTextIconView_tivChangePhoto.setText(R.string.icon_ico_outline_educacao_uso_consc);
        }

        mCircleImageView_UserPicture.setImageBitmap(bitmap);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Visibility changes only when the login singleton and its menu exist; otherwise the rows
        // keep their layout defaults.
        if (SingletonLogin.getInstance() != null && SingletonLogin.getInstance().getMenu() != null) {
            final boolean cartaoAdicional = SingletonLogin.getInstance().isCartaoAdicional();
            final boolean isCorrentista = SingletonLogin.getInstance().getMenu().isCorrentista();
            // Rules by flag: notifications need a user who is neither an additional card holder
            // nor a correntista, and feedback needs a non-additional card. The token row also
            // needs a non-Credicard build. For example, an additional-card user sees none of these
            // three rows.
            final int notificationVisibility = !cartaoAdicional && !isCorrentista ? View.VISIBLE : View.GONE;
            final int feedbackVisibility = !cartaoAdicional ? View.VISIBLE : View.GONE;
            final int itokenVisibility = !ApplicationGeral.getInstance().isCredicard() && !cartaoAdicional ? View.VISIBLE : View.GONE;

            findViewById(R.id.containerItoken).setVisibility(itokenVisibility);
            findViewById(R.id.containerNotification).setVisibility(notificationVisibility);
            findViewById(R.id.containerFeedback).setVisibility(feedbackVisibility);
            findViewById(R.id.containerDigitalAccess).setVisibility(View.GONE);
        }

        // Reselects this screen's tab on each resume, matching the index given to
        // configureMenuTabbar in onCreate.
        mTabbarMenu.setItemSelected(4);
        populateUserPicture();

    }
}
