package com.cytevik.customer.screen.login;

import com.cytevik.customer.models.ConfigurationModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the configuration list in assets/config.json.
 */
public class ConfigListTypeToken extends TypeToken<ArrayList<ConfigurationModel>> {
}
