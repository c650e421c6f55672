/*
 * Stand-in for QuickSDK's order entity (see QuickSDK): keeps each value it is given by name.
 */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters store values by fixed key in an insertion-ordered map, which get and toString read.
 */
public class OrderInfo
{
  private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
  
  public void setCpOrderID(String value)
  {
    fields.put("cpOrderID", value);
  }
  
  public void setGoodsName(String value)
  {
    fields.put("goodsName", value);
  }
  
  public void setCount(int value)
  {
    fields.put("count", value);
  }
  
  public void setAmount(double value)
  {
    fields.put("amount", value);
  }
  
  public void setGoodsID(String value)
  {
    fields.put("goodsID", value);
  }
  
  public void setExtrasParams(String value)
  {
    fields.put("extrasParams", value);
  }
  
  public void setGoodsDesc(String value)
  {
    fields.put("goodsDesc", value);
  }
  
  public Object get(String name)
  {
    return fields.get(name);
  }
  
  public String toString()
  {
    return fields.toString();
  }
}
