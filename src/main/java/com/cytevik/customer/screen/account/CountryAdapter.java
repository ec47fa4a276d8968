/*
 * Supplies the rows of a country list. Each row loads the country's flag by code, shows its phone
 * code and name, and reports a tap to the listener with the country's data, the row position and
 * whether this adapter holds search results. The picker activity builds one instance for the full
 * list and a new one for each set of search results.
 */
package com.cytevik.customer.screen.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.Country;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

/**
 * Class that will generate for list row for each row of countries to available to choose
 */

public class CountryAdapter extends RecyclerView.Adapter<com.cytevik.customer.screen.account.CountryAdapter.ViewHolder>
{

    /**
     * The initial empty list is replaced by the constructor argument, which is stored as given, so
     * a null list would make getItemCount throw.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    /**
     * Passed back with every selection, so the listener can tell full-list taps from search-result
     * taps.
     */
    boolean isSearchResult;
    OnCountrySelectedListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindCountry(holder, position);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemView(parent,viewType);
    }

    public CountryAdapter(ArrayList<Country> countries,OnCountrySelectedListener listener,boolean isSearch)
    {
        this.countries = countries;
        this.listener=listener;
        this.isSearchResult=isSearch;
    }


    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_spinner_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindCountry(ViewHolder viewHolder, int position)
    {
        Country country = countries.get(position);
        // The flag is loaded with a Context taken from the row's views; a flag value of -1 leaves
        // the image unset.
        country.loadFlagByCode(viewHolder.txtCountryCode.getContext());
        if (country.getFlag() != -1)
        {
           viewHolder.imgCountryFlag.setImageResource(country.getFlag());
        }
        viewHolder.txtCountryCode.setText(country.getPhoneCode() + "");
        viewHolder.txtCountryName.setText(country.getName());
        // A new listener is made on each bind, capturing this row's country and position.
        viewHolder.countryFullLyt.setOnClickListener(new PositionClickListener(position) {
            @Override
            public void onClick(View view) {
                listener.onCountrySelected(country.getPhoneCode()+"",country.getId(),country.getName(),position,isSearchResult);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Base for row click listeners, holding the position given at bind time.
     */
    abstract class PositionClickListener implements View.OnClickListener
    {
        int position;

        public PositionClickListener(int position) {
            this.position = position;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.flag_image)
        ImageView imgCountryFlag;
        @BindView(R.id.item_spinner_country_code)
        TextView txtCountryCode;
        @BindView(R.id.item_spinner_country_name)
        TextView txtCountryName;
        @BindView(R.id.country_full_lyt)
        RelativeLayout countryFullLyt;

        public ViewHolder(View itemView) {
            super(itemView);
          ButterKnife.bind(this,itemView);

        }


    }

    /**
     * Implemented by the country picker, which receives the phone code as text, the id, the name,
     * the position and the search flag.
     */
    interface  OnCountrySelectedListener
    {
        void onCountrySelected(String phoneCode, Integer countryID, String countryName, int position,boolean isSearchResult);
    }

}
