package com.cytevik.customer.screen.customerhome;

import com.cytevik.customer.screen.home.HomeActivity;

/**
 * The home screen opened when the customer home page flag is on: the same dashboard, toolbar and
 * drawer as HomeActivity.
 */
public class CustomerHomeActivity extends HomeActivity {
}
