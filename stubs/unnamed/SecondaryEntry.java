// Stand-in for the utility library's secondary drawer entry.
package unnamed;

import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

public class SecondaryEntry extends PrimaryEntry {
	public SecondaryEntry() {
		super(new SecondaryDrawerItem());
	}
}
