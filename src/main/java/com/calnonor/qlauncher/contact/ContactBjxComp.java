/*
 * Sorts ContactBjxModel entries by count from highest to lowest. Equal counts are then ordered by
 * name using a Chinese-locale Collator.
 */
package com.calnonor.qlauncher.contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ContactBjxComp implements Comparator<ContactBjxModel> {

	@Override
	public int compare(ContactBjxModel o, ContactBjxModel o2) {
		 if (o.count - o2.count > 0) {
	            return -1;
	        } else if (o.count - o2.count < 0) {
	            return 1;
	        } else {
	            // A Collator is fetched only on ties. Names that it judges equal return 0.
	            Collator com = Collator.getInstance(Locale.CHINESE);
	            if (com.compare(o.name, o2.name) < 0) {
	                return -1;
	            } else if (com.compare(o.name, o2.name) > 0) {
	                return 1;
	            } else {
	                return 0;
	            }
	        }
	}

}
