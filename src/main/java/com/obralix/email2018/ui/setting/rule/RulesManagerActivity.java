/*
 * Screen that lists the user's mail rules and lets them add, edit and delete rules or open the
 * folder manager. Rules load from EmailRepository asynchronously, and each load builds a fresh
 * RuleListAdapter whose row actions go to a RuleActionHandler. Saves and deletes go to the
 * repository, and the adapter is updated in the callbacks or right away. Coming back from the
 * folder manager with RESULT_OK reloads the list.
 */
package com.obralix.email2018.ui.setting.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Rule;
import com.obralix.email2018.ui.base.BaseActivity;

import java.util.List;
import java.util.Objects;

import app.account.EmailRepository;

import rulelist.RuleListAdapter;

public class RulesManagerActivity extends BaseActivity {
  @BindView(R.id.tool_bar) Toolbar mToolbar;
  @BindView(R.id.rv_list_rules) RecyclerView recyclerView;
  @BindView(R.id.view_banner_ads) FrameLayout viewBannerAds;
  /**
   * Null until the first getAllRulesAsync callback, and replaced by every later reload.
   */
  RuleListAdapter adapter;

  @OnClick(R.id.ll_folder_manager) public void onClick(View view) {
    if (view.getId() == R.id.ll_folder_manager) {
      // Request code 1 is the one onActivityResult checks to decide on a reload.
      openActivityForResult(FolderManagerActivity.class, 1);
    }
  }

  @Override protected ViewGroup getLoadingContainer() {
    // Gives BaseActivity the banner ads frame as its loading container.
    return viewBannerAds;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_rule_manager);
    // Must follow setContentView, because binding looks the views up in the content just set.
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    mToolbar.setNavigationOnClickListener(this::onNavigationClick);
    Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.title_rules_manager));

    loadRules();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_list_rules, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_add_rule) {
      AddRuleDialogFragment dialogFragment = AddRuleDialogFragment.newInstance(0, null);
      dialogFragment.setListener(this::saveRule);
      dialogFragment.show(getSupportFragmentManager(), null);
    }

    // Also called for the add item, so the base class sees every menu selection.
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      loadRules();
    }
  }

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  public void loadRules() {
    EmailRepository.getInstance().getAllRulesAsync(this::showRules);
  }

  private void showRules(List<Rule> rules) {
    // Each load builds a new adapter and handler over the fresh list instead of changing the old
    // adapter.
    adapter = new RuleListAdapter(new RuleActionHandler(this), rules);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    recyclerView.setAdapter(adapter);
  }

  private void saveRule(Rule rule) {
    // A ruleId of 0 marks a rule that is not stored yet. It is inserted, and its generated id is
    // written back before the row is added. Any other id updates the stored rule and refreshes its
    // row.
    if (rule.ruleId == 0) {
      EmailRepository.getInstance().insertRuleAsync(rule, ruleId -> addRuleWithId(rule, ruleId));
    }
    else {
      EmailRepository.getInstance().updateRuleAsync(rule, this::refreshRule);
    }
  }

  private void deleteRule(Rule rule) {
    // No callback: the row is already gone from the adapter when RuleActionHandler calls this.
    EmailRepository.getInstance().deleteRule(rule);
  }

  private void addRuleWithId(Rule rule, Integer ruleId) {
    rule.ruleId = ruleId;
    adapter.addRule(rule);
  }

  private void refreshRule(Rule rule) {
    adapter.updateRule(rule);
  }

  // Entry points for RuleActionHandler, which cannot reach the private methods
  static void dispatchSaveRule(RulesManagerActivity activity, Rule rule) {
    activity.saveRule(rule);
  }

  static void dispatchDeleteRule(RulesManagerActivity activity, Rule rule) {
    activity.deleteRule(rule);
  }

}
