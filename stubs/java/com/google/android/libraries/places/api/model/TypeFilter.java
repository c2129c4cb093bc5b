// Stand-in for the Places SDK's TypeFilter (not the real SDK): the kind of prediction asked for; the stand-in client does not filter by it.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
