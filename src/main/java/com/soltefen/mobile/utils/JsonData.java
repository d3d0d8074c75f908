package com.soltefen.mobile.utils;

import org.json.JSONObject;

/**
 * A JSON object that the agent's models write themselves into.
 */
public class JsonData extends JSONObject {
}
