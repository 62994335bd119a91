/*
 * Holds a named stock quote and converts it to and from JSON as an InfoPayload, identifying quotes
 * by name alone. parseFrom reads the fields and passes price and change to setPriceAndChange,
 * which also derives changeRate from them.
 */
package com.velreren.cloud.common.card;

import com.velreren.cloud.common.response.ResponseInfo.InfoPayload;
import com.velreren.cloud.common.utils.ChineseNumbers;

import org.json.JSONObject;

public class StockQuote implements InfoPayload {
  public String name;
  public String code;
  public String market;
  private double price;
  private double change;
  private double changeRate;

  @Override
  public JSONObject toJson() {
    try {
      JSONObject obj = new JSONObject();
      obj.put("name", name);
      obj.put("code", code);
      obj.put("price", price);
      obj.put("change", change);
      obj.put("market", market);
      return obj;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isSameAs(InfoPayload that) {
    if (that == null || !(that instanceof StockQuote)) return false;
    StockQuote other = (StockQuote)that;
    return ChineseNumbers.equalsIgnoreNull(this.name, other.name);
  }

  @Override
  public boolean parseFrom(JSONObject json) {
    this.name = json.optString("name", "");
    this.code = json.optString("code", "");
    // A missing or non-numeric price or change defaults to 0.0, and setPriceAndChange turns that
    // case into a 0.0 rate.
    double price = json.optDouble("price", 0.0);
    double change = json.optDouble("change", 0.0);
    this.market = json.optString("market", "");
    setPriceAndChange(price, change);
    return true;
  }

  public void setPriceAndChange(double p, double c) {
    this.price = p;
    this.change = c;
    // The earlier price is recovered by subtraction; for price 10.0 and change 0.3 it is 9.7, so
    // 3000 / 9.7 is about 309.28, which is cast to 309 and stored as 3.09. The zero check avoids
    // dividing when price equals change, and the cast truncates toward zero for falls too.
    double previousPrice = price - change;
    // Change rate in percent, truncated to two decimals.
    if (previousPrice == 0)
      this.changeRate = 0.0;
    else
      this.changeRate = ((int)(change * 10000.0 / previousPrice)) / 100.0;
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
