package com.soltefen.mobile.view.tags;

/**
 * Creates the agent's view tagger.
 */
public class ViewTaggerFactory {

    public static CustomViewTagger create() {
        return new CustomViewTagger() {
        };
    }
}
