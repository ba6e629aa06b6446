/*
 * Replaces the base content hook with a two-column recycler whose adapter has one text tile per
 * entry in the section list. Each tile shows the string resource named after its section plus
 * _activity_title. A tap starts the activity whose class name is the package name plus the
 * section.
 */
package com.mivorio.dev637672.app711081;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose content is a grid of tiles, one for each of the app's sections; a tap opens the
 * section.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    private static final int COLUMN_COUNT = 2;

    protected RecyclerView recyclerView;

    @Override
    protected void setupContentView() {
        setContentView(R.layout.recycler_main);
        // Set during onCreate through the content hook, so the field is null before that.
        recyclerView = findViewById(R.id.recycler);
        // Two columns is the count handed to the layout manager.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, COLUMN_COUNT));
        recyclerView.setAdapter(new SectionAdapter(getActivityClassNames()));
    }

    /**
     * A subclass may override this to list other sections than getActivityClasses returns.
     */
    public String[] getActivityClassNames() {
        return getActivityClasses();
    }

    private final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] sections;

        SectionAdapter(String[] sections) {
            this.sections = sections;
        }

        @Override
        public int getItemCount() {
            return sections.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Tiles are plain TextViews built in code; the holder is an empty anonymous subclass
            // because RecyclerView.ViewHolder is abstract.
            TextView tile = new TextView(parent.getContext());
            int padding = getResources().getDimensionPixelSize(R.dimen.tile_padding);
            tile.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String section = sections[position];
            // The title is looked up by name: section Gallery116147 needs a string resource
            // Gallery116147_activity_title.
            int title = getResources().getIdentifier(section + "_activity_title", "string", getPackageName());
            ((TextView) holder.itemView).setText(title);
            // The listener is set again on every bind, so a recycled tile opens the section it
            // shows now, not the one it was first bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + section);
                    IntentLauncher.launch(MivorioRecyclerActivity.this, intent);
                }
            });
        }
    }
}
