/*
 * Empty support-library Fragment base for the app's fragments to extend.
 */
package com.quatator.fengrenyuan;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {}
