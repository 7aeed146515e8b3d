/*
 * Merges page visibility control and Rotatable into one type without adding members.
 */
package com.zaltaria.opencam.interfaces;

import com.zaltaria.opencam.view.Rotatable;

public interface PgItcRotatePage extends PgItcPage, Rotatable{

}
