/*
 * Response holding a list of Product entries under the products key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Product;
import java.util.List;

public class PaymentsP extends BaseProtocol {
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
