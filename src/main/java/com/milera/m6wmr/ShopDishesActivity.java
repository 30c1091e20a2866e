package com.milera.m6wmr;

/** The shop screen, under the name that some callers open it by. */
public class ShopDishesActivity extends ShopMarketDishesActivity2 {
}
