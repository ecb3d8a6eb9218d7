package com.mm.dogidentifier.crossPromotion;

/**
 * One promoted app of the cross-promotion list, which the scan screen declares and nothing fills.
 */
public class NodeModel {
}
