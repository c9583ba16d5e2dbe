/*
 * Builds the context menu shown over the logged-in home screen. onCreate reads whether the virtual
 * card action is available and whether the launching intent sets EXTRA_FATURA_SEM_LANCAMENTO, then
 * turns both into a list of ActionSelection rows for a ContextMenuAdapter. Clicks on a row and
 * clicks on the surrounding container go to separate listener objects that receive this activity.
 * Those collaborators reach the adapter through getAdapter.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionSelection;
import unnamed.ContextMenuAdapter;
import unnamed.ContextMenuContainerClickListener;
import unnamed.ContextMenuItemClickListener;
import unnamed.MenuManager;

public class ContextMenuLoggedHomeActivity extends BaseMenuDrawerActivity {

    public static final String EXTRA_FATURA_SEM_LANCAMENTO = "fatura_sem_lancamento";

    private ContextMenuAdapter adapter;

    private boolean faturaSemLancamento;

    private boolean virtualCardEnabled;

    // Static accessor for collaborating classes
    public static ContextMenuAdapter getAdapter(ContextMenuLoggedHomeActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_context_menu_logged_home);

        MenuManager menuManager = new MenuManager(this);
        // Must be set before buildMenuItems runs, because that method reads this flag while the
        // adapter is constructed below.
        virtualCardEnabled = menuManager.isActionAvailable("cartaoVirtual");

        Intent intent = getIntent();
        // Defaults to false when the extra is absent, which keeps the pay-a-bill row in the menu.
        faturaSemLancamento = intent.getBooleanExtra(EXTRA_FATURA_SEM_LANCAMENTO, false);

        adapter = new ContextMenuAdapter(this, buildMenuItems());

        ListView contextMenuList = (ListView) findViewById(R.id.lvContextMenuSelection);
        contextMenuList.setAdapter(adapter);
        contextMenuList.setOnItemClickListener(new ContextMenuItemClickListener(this));

        View container = findViewById(R.id.container);
        container.setOnClickListener(new ContextMenuContainerClickListener(this));
    }

    /**
     * Produces one to three rows in a fixed order: virtual card, pay a bill, settings, with
     * settings always added. Example: the virtual card is available but the extra is true, which
     * gives two rows, virtual card then settings.
     */
    private List<ActionSelection> buildMenuItems() {
        List<ActionSelection> actionSelectionList = new ArrayList<ActionSelection>();

        // Both the application-wide check and the per-menu availability must hold for the row to
        // appear.
        boolean isVirtualCardAvailable = ApplicationGeral.getInstance().isNorlevik() &&
                virtualCardEnabled;

        if (isVirtualCardAvailable) {
            actionSelectionList.add(
                    new ActionSelection(ActionSelection.ActionType.VIRTUAL_CARD,
                            R.string.icon_ico_outline_cartao,
                            R.string.context_menu_virtual_card));
        }

        if (!faturaSemLancamento) {
            actionSelectionList.add(
                    new ActionSelection(ActionSelection.ActionType.PAY_A_BILL,
                            R.string.icon_ico_outline_pagamentos_contas,
                            R.string.context_menu_pay_a_bill));
        }

        actionSelectionList.add(
                new ActionSelection(ActionSelection.ActionType.CONFIG,
                        R.string.icon_ico_outline_configuracoes,
                        R.string.context_menu_configurations));

        return actionSelectionList;
    }

    @Override
    public void openCartaoVirtual() {
        super.openCartaoVirtual();
        finish();
    }
}
