/*
 * Shows the items from a string-array resource, sorted and filtered by the selected section, with
 * a side index of their first letters. Favorites and history are string sets in the "items"
 * preferences file. A tap adds the item to the history, and a long press toggles it in the
 * favorites. Drawer identifiers 0–2 switch the section, 4–7 open the built-in dialogs and intents,
 * and every other identifier goes to the subclass. showSection replaces the adapter and shownItems
 * together, because the list listeners turn positions into items through shownItems.
 */
package com.sylerel.medical.app.ui.mainscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.ui.mainscreen.widgets.SideIndexView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the main screen: the sorted list of items with its side index, the sections (all
 * items, favorites, history) and the side drawer. Subclasses give the drawer entries and handle
 * the entries that are their own.
 */
public abstract class BaseItemListActivity extends AppCompatActivity {

	/**
	 * Key of the favorites set in the "items" preferences file. It is read and written only
	 * through getItemSet and putStringSet.
	 */
	private static final String FAVORITES = "favorites";

	private static final String HISTORY = "history";

	/**
	 * 0 means all items, 1 the favorites and 2 the history; any other value falls through to all
	 * items in showSection. Drawer identifiers 0–2 are copied here as they are.
	 */
	protected int selectedSection = 0;

	private SharedPreferences preferences;

	private ListView listView;

	private SideIndexView sideIndexView;

	/**
	 * Holds the same sorted array the adapter shows. Listener positions index into it, so the two
	 * must be replaced together.
	 */
	private String[] shownItems;

	/**
	 * The identifiers of these entries reach onDrawerItemClick. 0, 1, 2, 4, 5, 6 and 7 are handled
	 * here, so a subclass entry that reuses one of them never reaches handleMenuAction.
	 */
	protected abstract IDrawerItem[] buildMenuItems();

	/**
	 * Receives each drawer identifier that the switch in onDrawerItemClick does not handle, for
	 * example 1000.
	 */
	protected abstract void handleMenuAction(int itemId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every create and overwrites the static flag from stored preferences, so a flag
		// left over from an earlier activity is never trusted.
		StaticData.load(this);
		preferences = getSharedPreferences("items", MODE_PRIVATE);
		setContentView(R.layout.activity_items_list);
		listView = (ListView) findViewById(R.id.list);
		sideIndexView = (SideIndexView) findViewById(R.id.sideIndex);

		// A tap records the item in the history
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemSet returns a copy, so the set has to be put back to be saved. The list
				// is not refreshed here, so while the history section is shown, a newly tapped
				// item appears only after the next showSection.
				Set<String> history = getItemSet(HISTORY);
				history.add(shownItems[position]);
				preferences.edit().putStringSet(HISTORY, history).apply();
			}
		});
		// A long press adds the item to the favorites, or removes it
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Set<String> favorites = getItemSet(FAVORITES);
				// add returns false when the item is already a favorite, and the item is then
				// removed. Two long presses on "Arthritis" therefore add it and then remove it.
				boolean added = favorites.add(shownItems[position]);
				if (!added) {
					favorites.remove(shownItems[position]);
				}
				preferences.edit().putStringSet(FAVORITES, favorites).apply();
				Toast.makeText(BaseItemListActivity.this,
						added ? R.string.favorite_added : R.string.favorite_removed, Toast.LENGTH_SHORT).show();
				// Rebuilds the list so the favorites section drops or shows the item at once. In
				// the other sections it only re-sorts the same items.
				showSection();
				return true;
			}
		});
		// Scroll to the first item with the selected letter
		sideIndexView.setOnItemClickListener(new SideIndexView.OnIndexSelectedListener() {
			@Override
			public void onIndexSelected(String item) {
				// Scans the sorted items and selects the first one that starts with the index
				// entry, so "C" jumps to the first item beginning with C. When no item matches,
				// the list does not move.
				for (int i = 0; i < shownItems.length; i++) {
					if (shownItems[i].startsWith(item)) {
						listView.setSelection(i);
						return;
					}
				}
			}
		});
		// Needs listView and sideIndexView assigned first, and runs before the drawer exists.
		showSection();

		// The drawer layout that does not fit system windows keeps the drawer below the action bar
		DrawerBuilder drawerBuilder = new DrawerBuilder().withActivity(this)
				.withDrawerLayout(R.layout.material_drawer_fits_not)
				.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
					@Override
					public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
						// The drawer item's identifier is cast to int before it reaches the
						// switch.
						onDrawerItemClick((int) drawerItem.getIdentifier());
						// Returning false does not consume the click, so the drawer carries on
						// with its own handling after the action.
						return false;
					}
				});
		drawerBuilder.addDrawerItems(buildMenuItems()).build();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.items_list, menu);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Events are delivered to this screen only between onStart and onStop. Anything posted
		// while it is stopped is not seen.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	private void onDrawerItemClick(int itemId) {
		// Identifier 3 and all values from 8 up reach the default branch.
		switch (itemId) {
			case 0:
			case 1:
			case 2: {
				selectedSection = itemId;
				showSection();
				break;
			}
			case 4: {
				// Stays empty if the lookup fails, and the dialog then shows the version text with
				// an empty name.
				String versionName = "";
				try {
					versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					// our own package is always there
				}
				new AlertDialog.Builder(this).setTitle(R.string.app_name)
						.setMessage(getString(R.string.version, versionName)).show();
				break;
			}
			case 5: {
				new AlertDialog.Builder(this).setTitle(R.string.open_source_licenses)
						.setMessage(R.string.open_source_licenses_text).show();
				break;
			}
			case 6: {
				// Opens the system details page of this app's own package.
				startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.parse("package:" + getPackageName())));
				break;
			}
			case 7: {
				// SENDTO with a bare "mailto:" leaves the recipient to the user and fills only the
				// subject.
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
						.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)));
				break;
			}
			default:
				handleMenuAction(itemId);
		}
	}

	private Set<String> getItemSet(String key) {
		// Copies the stored set so callers can change it without touching the instance that
		// SharedPreferences holds. A missing key gives an empty set.
		return new HashSet<String>(preferences.getStringSet(key, Collections.<String>emptySet()));
	}

	/**
	 * Shows the items of the selected section, sorted, and their first letters in the side index.
	 */
	private void showSection() {
		// Copied into an ArrayList because the fixed-size list from Arrays.asList cannot remove
		// elements in retainAll. Entries in the stored sets that are not in the resource array are
		// ignored.
		List<String> items = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items)));
		if (selectedSection == 1) {
			items.retainAll(getItemSet(FAVORITES));
		} else if (selectedSection == 2) {
			items.retainAll(getItemSet(HISTORY));
		}
		// Natural String order is case-sensitive, so every upper-case initial sorts before any
		// lower-case one.
		Collections.sort(items);
		shownItems = items.toArray(new String[0]);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shownItems));

		// A LinkedHashSet drops repeated letters and keeps the sorted order. For example, Anemia,
		// Arthritis and Bronchitis give A, B. An empty string item would make substring throw.
		Set<String> letters = new LinkedHashSet<String>();
		for (String item : shownItems) {
			letters.add(item.substring(0, 1));
		}
		// The side index can't draw an empty list, so it is hidden then
		sideIndexView.setIndexList(letters.toArray(new String[0]));
		sideIndexView.setVisibility(letters.isEmpty() ? View.GONE : View.VISIBLE);
		// Forces a redraw so the view draws the new letter list.
		sideIndexView.invalidate();
	}
}
