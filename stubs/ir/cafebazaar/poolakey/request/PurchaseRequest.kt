// Stand-in for poolakey's purchase request.
package ir.cafebazaar.poolakey.request

class PurchaseRequest(val productId: String, val payload: String)
