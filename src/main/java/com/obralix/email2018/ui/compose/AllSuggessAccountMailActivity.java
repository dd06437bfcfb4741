/*
 * Lists saved contacts sorted by display text, lets the user filter them from a search bar shown
 * in place of the toolbar, and returns the chosen contact's name and address to the caller.
 * allContacts holds the full set loaded from EmailRepository, displayedContacts holds the shown
 * subset handed to the adapter, and matchedContacts is scratch space for each search. Typing runs
 * onSearchTextChanged, which rebuilds displayedContacts from allContacts. Choosing a contact ends
 * the activity with RESULT_OK.
 */
package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.StringUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.adapter.AllSuggestAccountAdapter;
import com.obralix.email2018.ui.compose.customview.SearchViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.account.EmailRepository;
import io.reactivex.functions.Consumer;

public class AllSuggessAccountMailActivity extends BaseActivity
        implements AllSuggestAccountAdapter.ContactSelectListener, SearchViewCustom.SearchListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.my_search_view)
    SearchViewCustom mySearchView;

    @BindView(R.id.rv_all_account)
    RecyclerView rvAllAccounts;

    // View banner ads
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private AllSuggestAccountAdapter adapter;
    /**
     * The shown subset, re-sorted after each time it is refilled.
     */
    private List<Contact> displayedContacts;
    /**
     * The full set from the last repository load; searches filter this list rather than
     * displayedContacts, so widening a query brings contacts back.
     */
    private List<Contact> allContacts;
    /**
     * Created on the first search and cleared on each search after that.
     */
    private List<Contact> matchedContacts;

    private LinearLayoutManager layoutManager;
    /**
     * Query from the last search that ran; input equal to it makes the next search return early.
     */
    private String lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_suggess_account_mail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_contacts));

        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.setListener(null);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        rvAllAccounts.setLayoutManager(layoutManager);
        rvAllAccounts.setHasFixedSize(true);

        displayedContacts = new ArrayList<>();
        allContacts = new ArrayList<>();

        // Load all the saved contacts
        EmailRepository.getInstance().getContactsAsync(new Consumer<List<Contact>>() {
            @Override
            public void accept(List<Contact> contacts) {
                displayedContacts.clear();
                displayedContacts.addAll(contacts);

                allContacts.clear();
                allContacts.addAll(contacts);

                sortContactList();
                // If an adapter already exists it only receives the new list. Otherwise one is
                // built here, and the assignment below replaces it with another adapter over the
                // same list.
                if (adapter == null) {
                    adapter = new AllSuggestAccountAdapter(AllSuggessAccountMailActivity.this, displayedContacts);
                    adapter.setListener(AllSuggessAccountMailActivity.this);
                } else {
                    adapter.setContacts(displayedContacts);
                }
            }
        });

        adapter = new AllSuggestAccountAdapter(this, displayedContacts);
        adapter.setListener(this);
        rvAllAccounts.setAdapter(adapter);

        mySearchView.setSearchListener(this);
        mySearchView.setHint(getString(R.string.hint_search));
        mySearchView.setDismissDropdown(true);
    }

    /**
     * Show or hide the search view
     *
     * @param isVisible determine whether you want to show the search view
     */
    private void toggleSearchBar(boolean isVisible) {
        // INVISIBLE keeps the toolbar's space while the search view is shown, so the list does not
        // shift; the search view is GONE when hidden.
        mToolbar.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        mySearchView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mySearchView.setExpanded(isVisible);
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return viewBannerAds;
    }

    @Override
    public void onSearchExpandedChange(boolean isCancel) {
        // isCancel is not read: any collapse hides the search view and brings back the toolbar.
        toggleSearchBar(false);
    }

    @Override
    public void onSearchTextChanged(String textInput) {
        if (StringUtils.isEqual(textInput, lastQuery)) {
            return;
        }
        if (matchedContacts == null) {
            matchedContacts = new ArrayList<>();
        }
        matchedContacts.clear();

        if (allContacts != null && displayedContacts != null) {
            // The query and both fields are lowercased and stripped of accents before a substring
            // test, so "jose" matches the display text "José Ruiz". An empty query is contained in
            // every string and shows all contacts.
            String normalizedQuery = StringUtils.removeAccents(textInput.toLowerCase());

            for (int i = 0; i < allContacts.size(); i++) {
                String displayInfo = StringUtils
                        .removeAccents(allContacts.get(i).getDisplayInfo().toLowerCase());
                String email = StringUtils.removeAccents(allContacts.get(i).email.toLowerCase());
                if (displayInfo.contains(normalizedQuery) || email.contains(normalizedQuery)) {
                    matchedContacts.add(allContacts.get(i));
                }
            }

            displayedContacts.clear();
            displayedContacts.addAll(matchedContacts);
            sortContactList();
            // After each filter the adapter's selected letter is reset and the whole list is
            // redrawn.
            adapter.clearSelectedLetter();
            adapter.refresh();

            lastQuery = normalizedQuery;
        }
    }

    private void sortContactList() {
        // Case-insensitive order by display text, so "bob" sorts before "Carol".
        Collections.sort(displayedContacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact contact1, Contact contact2) {
                return contact1.getDisplayInfo().compareToIgnoreCase(contact2.getDisplayInfo());
            }
        });
    }


    @Override
    public void onSuggestionSelected(int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.suggess_account_menu, menu);
        return true;
    }

    @Override
    public void onContactSelected(Contact contactSelected) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        // A name that StringUtils.isEmpty rejects becomes "", so the caller gets a string under
        // to_address_full_name.
        String toName = !StringUtils.isEmpty(contactSelected.name) ? contactSelected.name : "";
        mBundle.putString("to_address_full_name", toName);
        mBundle.putString("to_address", contactSelected.email);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // The search action swaps the toolbar for the search view.
            toggleSearchBar(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
