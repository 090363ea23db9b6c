/*
 * Collects work orders in a list of its own and reports coordinates taken from the first order
 * added. latitude, longitude and firstWorkOrder throw IndexOutOfBoundsException while the list is
 * empty.
 */
package com.torrovio.post.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Location {
  private List<WorkOrder> workOrders;
  /**
   * Copies the given list, so later changes to the caller's list do not reach this object;
   * getWorkOrders, by contrast, returns the internal list itself.
   */
  public Location(List<WorkOrder> workOrders) {
    this.workOrders = new ArrayList<>(workOrders);
  }
  public Location() {
    this.workOrders = new ArrayList<>();
  }
  public void add(WorkOrder workOrder) {
    if (workOrder != null) {
      workOrders.add(workOrder);
    } else {
      throw new NullPointerException();
    }
  }
  public int count() {
    return workOrders.size();
  }
  public double latitude() {
    return workOrders.get(0).getLatitude();
  }
  public double longitude() {
    return workOrders.get(0).getLongitude();
  }

  public WorkOrder firstWorkOrder() {
    return workOrders.get(0);
  }

  public List<WorkOrder> getWorkOrders() {
    return workOrders;
  }
}
