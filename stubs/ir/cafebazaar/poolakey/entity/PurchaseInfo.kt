// Stand-in for poolakey's purchase entity: only the fields the app reads.
package ir.cafebazaar.poolakey.entity

class PurchaseInfo(val purchaseToken: String, val productId: String, val payload: String)
