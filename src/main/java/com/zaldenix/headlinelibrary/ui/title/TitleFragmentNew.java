package com.zaldenix.headlinelibrary.ui.title;

/**
 * headline title fragment, maintain a {@link TitleAdapter} for title list.
 */
@Deprecated
public class TitleFragmentNew extends TitleFragment {
}
