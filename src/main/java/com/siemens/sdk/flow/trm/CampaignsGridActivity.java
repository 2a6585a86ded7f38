/*
 * Shows the categories from Utils.getFilterCategories as a two-column grid of titles built in
 * code, with no layout file. A tap starts CampaignsActivity with this screen's own extras copied
 * over, plus from_grid and the tapped category's element type id.
 */
package com.siemens.sdk.flow.trm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaigns as a grid of their categories; a category opens the campaigns screen with only its
 * entries (extras from_grid and category_filter, the other extras passed on).
 */
public class CampaignsGridActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Utils u = Utils.getInstance().init(getApplicationContext());
        // Registers this screen with Utils after init and before the categories are read.
        u.setCampaignGridActivity(this);
        final List<InfotainmentType> categories = u.getFilterCategories();
        List<String> titles = new ArrayList<>();
        for (InfotainmentType type : categories) titles.add(type.getTitle());
        GridView grid = new GridView(this);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CampaignsGridActivity.this, CampaignsActivity.class);
                // The configuration extras are copied first, so the two keys below override any
                // extras of the same name.
                if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
                intent.putExtra("from_grid", true);
                // position indexes titles, which was filled in the same order as categories, so
                // both lists line up.
                intent.putExtra("category_filter", categories.get(position).getElementTypeId());
                startActivity(intent);
            }
        });
        setContentView(grid);
    }
}
