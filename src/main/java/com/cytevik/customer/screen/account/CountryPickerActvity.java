/*
 * Lets the user pick a country from the full list or from search results and returns its id, name
 * and phone code to the caller with RESULT_OK. Two recycler views share the screen: the full list,
 * shown by default, and a results list that replaces it while the query is not blank. Each query
 * change or submit filters the countries by a case-insensitive match on part of the name and
 * builds a new adapter, and clearing the query switches back to the full list.
 */
package com.cytevik.customer.screen.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.models.appointment.Country;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CountryUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public class CountryPickerActvity extends BaseActivity implements SearchView.OnQueryTextListener, CountryAdapter.OnCountrySelectedListener
{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_searchbar)
    SearchView searchView;
    @BindView(R.id.country_recyclerview)
    RecyclerView rvCountry;
    @BindView(R.id.country_search_results)
    RecyclerView countrySearchResults;
    private CountryAdapter countryAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_recycler_view);
        ButterKnife.bind(this);
        // Only a build whose appId equals this value gets the diagonal gradient toolbar
        // background.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights"))
        {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchView.setIconified(false);
        if (rvCountry != null)
        {
            ArrayList<Country> countries = CountryUtils.getCountries();
            if (!isFinishing())
            {
                countryAdapter = new CountryAdapter(countries,this,false);
                rvCountry.setAdapter(countryAdapter);
            }
        }
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can serve
        // only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CountryPickerActvity.this);
        rvCountry.setLayoutManager(linearLayoutManager);
        rvCountry.setHasFixedSize(true);
        LinearLayoutManager mgr = new LinearLayoutManager(CountryPickerActvity.this);
        countrySearchResults.setHasFixedSize(true);
        countrySearchResults.setLayoutManager(mgr);
        searchView.setQueryHint("Enter your country");
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
        // Returning true from onClose overrides the default close behaviour, so the search field
        // is not cleared or collapsed.
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The Up button toggles the soft keyboard and then goes back; the item is still passed to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Result extras are country_id, country_name and country_code, which holds the phone code;
     * finishing hands them to the caller.
     */
    @Override
    public void onCountrySelected(String phoneCode, Integer countryID, String countryName, int position, boolean isSearchResult)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("country_id", countryID);
        returnIntent.putExtra("country_name",countryName);
        returnIntent.putExtra("country_code",phoneCode);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Filters the same way as onQueryTextChange, e.g. "Ind" becomes "ind" and matches every
     * country whose lower-cased name contains it. A blank query drops the adapter reference,
     * clears focus and returns false so the search view handles the submit.
     */
    @Override
    public boolean onQueryTextSubmit(String queryString)
    {
        if (queryString.trim().length() > 0)
        {
            String searchText= queryString.toLowerCase();
            ArrayList<Country> searchResultCountries = new ArrayList<>(237);
            for (int i=0;i < CountryUtils.getCountries().size();i++)
            {
                if (CountryUtils.getCountries().get(i).getName().toLowerCase().contains(searchText))
                {
                    searchResultCountries.add(CountryUtils.getCountry(i));
                    countryAdapter = new CountryAdapter(searchResultCountries,this,true);
                    countrySearchResults.setAdapter(countryAdapter);
                    countrySearchResults.setVisibility(View.VISIBLE);
                    rvCountry.setVisibility(View.GONE);
                }

            }
            // With no match the results list loses its adapter and a toast is shown; the
            // visibility of both lists stays as it was.
            if (searchResultCountries.isEmpty())
            {
                countrySearchResults.setAdapter(null);
                Toast.makeText(this, "No countries found for the given search", Toast.LENGTH_LONG).show();
            }

            return true;
        }
        else
        {
            countryAdapter = null;
            searchView.clearFocus();
            return false;
        }

    }

    /**
     * Filters live as the text changes. A blank or whitespace-only query hides the results, shows
     * the full list again and returns true.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        if (newText.trim().length() > 0)
        {
            String searchText= newText.toLowerCase();
            ArrayList<Country> searchResultCountries = new ArrayList<>(237);
            for (int i=0;i < CountryUtils.getCountries().size();i++)
            {
                if (CountryUtils.getCountries().get(i).getName().toLowerCase().contains(searchText))
                {
                   searchResultCountries.add(CountryUtils.getCountry(i));
                    countryAdapter = new CountryAdapter(searchResultCountries,this,true);
                    countrySearchResults.setAdapter(countryAdapter);
                    countrySearchResults.setVisibility(View.VISIBLE);
                    rvCountry.setVisibility(View.GONE);

                }
            }
            if (searchResultCountries.isEmpty())
            {
                countrySearchResults.setAdapter(null);
                Toast.makeText(this, "No countries found for the given search", Toast.LENGTH_LONG).show();
            }
            return true;

        }
        else
        {
            if (newText.trim().length() == 0)
            {
                countrySearchResults.setVisibility(View.GONE);
                rvCountry.setVisibility(View.VISIBLE);
                countryAdapter=null;
                return true;
            }
        }
        return false;
    }
}
