/*
 * Lets the user pick one contact as a mail recipient and returns it to the caller as an activity
 * result. Contacts load from the repository on every resume into two lists: allContacts backs the
 * sectioned main list with its letter side bar, and contacts backs the search list.
 * onSearchTextChanged refills the search list with matches by name or email, sorted by display
 * text. The search menu action swaps the toolbar and main list for the search field and search
 * list. The empty view with its banner appears whenever the visible list has no entries, and
 * tapping a contact in either list ends the activity with its name and email.
 */
package com.obralix.email2018.ui.compose.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.StringUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.contact.core.view.SideBarView;
import com.obralix.email2018.ui.compose.customview.SearchViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.account.EmailRepository;

import ui.contacts.SectionContactAdapter;
import ui.contacts.ContactAdapter;
import overlay.LetterOverlayFactory;

public class ContactActivity extends BaseActivity implements
        SearchViewCustom.SearchListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.rlContact)
    RelativeLayout rlContact;

    @BindView(R.id.lst_search)
    ListView lst_search;

    @BindView(R.id.my_search_view)
    SearchViewCustom mySearchView;

    @BindView(R.id.contactlistView)
    ListView contactListView;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    @BindView(R.id.ll_empty_view_container)
    View viewEmpty;

    @BindView(R.id.fl_ads_container)
    FrameLayout emptyAds;

    /**
     * Backs the search adapter; it is cleared and refilled in place on each query so that adapter
     * keeps seeing the same list object.
     */
    private List<Contact> contacts;
    /**
     * Every loaded contact; searches filter from this list and it backs the sectioned list, so it
     * is never narrowed by a query.
     */
    private List<Contact> allContacts;
    /**
     * Scratch list reused across queries to collect matches before they are copied into contacts.
     */
    private List<Contact> filteredContacts;

    private ContactAdapter searchAdapter;
    private SectionContactAdapter contactAdapter;
    /**
     * Normalized lowercase form of the last applied query; an incoming query equal to it is
     * skipped.
     */
    private String lastQuery;
    /**
     * Tracks the empty view state so show and hide act only on a change, and the banner is set up
     * once per showing.
     */
    private boolean emptyViewShown = false;

    /**
     * Switches between the sectioned list and the search list; the empty view follows whichever
     * list becomes visible, judged by contacts in search mode and by allContacts otherwise.
     */
    private void setSearchMode(boolean isSearchMode) {
        mToolbar.setVisibility(isSearchMode ? View.INVISIBLE : View.VISIBLE);
        mySearchView.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        mySearchView.setExpanded(isSearchMode);
        rlContact.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        lst_search.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);

        if (isSearchMode) {
            if (contacts.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } else {
            if (allContacts.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.suggess_account_menu, menu);
        return true;
    }

    public void hideEmptyView() {
        if (!emptyViewShown) {
            return;
        }
        emptyViewShown = false;

        viewEmpty.setVisibility(View.GONE);
    }

    /**
     * Each change from hidden to shown calls setupBanner again on the empty view's ad container.
     */
    public void showEmptyView() {
        if (emptyViewShown) {
            return;
        }
        emptyViewShown = true;

        viewEmpty.setVisibility(View.VISIBLE);
        setupBanner(emptyAds);
    }

    @Override
    public void onSearchTextChanged(String query) {
        // Nothing is filtered until onResume's load has created the search adapter, and a query
        // equal to the stored one is ignored.
        if (StringUtils.equals(query, lastQuery) || searchAdapter == null) {
            return;
        }
        // The same scratch list is reused and emptied rather than reallocated on each keystroke.
        if (filteredContacts == null) {
            filteredContacts = new ArrayList<>();
        } else {
            filteredContacts.clear();
        }
        if (allContacts == null || contacts == null) {
            return;
        }
        //1.Check data
        query = StringUtils.normalize(query.toLowerCase());
        Contact contact;

        for (int i = 0; i < allContacts.size(); i++) {
            contact = allContacts.get(i);
            String name = StringUtils.normalize(contact.getDisplayInfo()
                    .toLowerCase());
            String email = StringUtils.normalize(contact.email
                    .toLowerCase());

            if (name.contains(query) || email.contains(query)) {
                filteredContacts.add(allContacts.get(i));
            }
        }

        // Results are copied into the existing contacts list instead of replacing it, because the
        // search adapter was built with that list.
        contacts.clear();
        contacts.addAll(filteredContacts);
        // Only the search results are sorted; allContacts keeps the order the repository gave.
        sortContacts();

        //2.refresh adapter
        searchAdapter.setContacts(contacts);

        // Stores the normalized form, which is what the next call compares against.
        lastQuery = query;

        if (contacts.size() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onSuggestionSelected(int position) {

    }

    @Override
    public void onSearchExpandedChange(boolean expand) {
        // Any expand or collapse of the search field returns to the main list, since the flag is
        // not read.
        setSearchMode(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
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

        contactListView = findViewById(R.id.contactlistView);

        SideBarView letterSideBarView = findViewById(R.id.letterSideBarView);
        // Overlay text view handed to the side bar together with the main list; it starts hidden.
        TextView tvOverlay = (TextView) LetterOverlayFactory.createOverlay((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                , (WindowManager) getSystemService(Context.WINDOW_SERVICE));
        tvOverlay.setVisibility(View.INVISIBLE);

        letterSideBarView.setListView(contactListView);
        letterSideBarView.setTextView(tvOverlay);

        mySearchView.setSearchListener(this);
        mySearchView.setHint(getString(R.string.hint_search));
        mySearchView.setDismissDropdown(true);

        // Created empty here so setSearchMode and the search callback can read sizes before the
        // first load finishes.
        contacts = new ArrayList<>();
        allContacts = new ArrayList<>();

        // A tap returns the contact's name, or an empty string when it has none, and its email
        // under the to_address keys, then closes the screen.
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = (Contact) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putString("to_address_full_name",
                        StringUtils.isEmpty(contact.name) ? "" : contact.name);
                bundle.putString("to_address", contact.email);

                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Same result as the main list, read from the search adapter's item at that position.
        lst_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = (Contact) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putString("to_address_full_name",
                        StringUtils.isEmpty(contact.name) ? "" : contact.name);
                bundle.putString("to_address", contact.email);

                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });

        // Hidden at start to match emptyViewShown being false, so the first showEmptyView call
        // takes effect.
        viewEmpty.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            setSearchMode(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, replacing both lists' contents and building fresh adapters on the
        // repository's callback.
        EmailRepository.getInstance().getContactsAsync(new io.reactivex.functions.Consumer<List<Contact>>() {
            @Override
            public void accept(List<Contact> cList) {
                // Both lists get the same contacts but stay separate list objects, so filtering
                // contacts leaves allContacts intact.
                contacts.clear();
                contacts.addAll(cList);
                allContacts.clear();
                allContacts.addAll(cList);

                contactAdapter = new SectionContactAdapter(ContactActivity.this, allContacts);
                contactListView.setAdapter(contactAdapter);

                searchAdapter = new ContactAdapter(ContactActivity.this, contacts);
                lst_search.setAdapter(searchAdapter);
                if (contacts.size() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
                // A query still in the search field is applied again to the reloaded list.
                String query = lastQuery;
                // Cleared first so onSearchTextChanged does not skip a query equal to the stored
                // one.
                lastQuery = null;
                if (query != null) onSearchTextChanged(query);
            }
        });
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return viewBannerAds;
    }

    /**
     * Sorts contacts in place by display text with case ignored, for example "alice" before "Bob".
     */
    private void sortContacts() {
        Collections.sort(contacts, new Comparator<Contact>() {
            public int compare(Contact s1, Contact s2) {
                return s1.getDisplayInfo().compareToIgnoreCase(s2.getDisplayInfo());
            }
        });
    }
}
