/*
 * Empty view contract that ties the detail activity to its presenter's generic type.
 */
package com.velreren.dit.card.rev.detail;

public interface IRevCardDetailView {
}
