/*
 * A price, position and id record that orders itself by price alone, so sorting a list of these
 * puts the cheapest first while each entry keeps its position and id.
 */
package com.telvolin.grocerystore;

public class SortingHotelModelClass implements Comparable<SortingHotelModelClass>
{
    private int price;
    private int position, id;

    public SortingHotelModelClass(int price, int position, int id) {
        this.price = price;
        this.position = position;
        this.id = id;

    }

    public int getPrice() {
        return price;
    }

    public int getPosition() {
        return position;
    }
    public int getId() {
        return id;
    }

    @Override
    public int compareTo(SortingHotelModelClass other) {
        // Only price is compared, so entries with equal prices return 0 whatever their position or
        // id; for example, price 5 against 9 gives -1 and 9 against 5 gives 1.
        return ((this.getPrice() < other.getPrice()) ? -1 : (this.getPrice() == other.getPrice()) ? 0 : 1);
    }

    @Override
    public String toString() {
        return " Price: " + price + ", position: " + position + ", id:" + id;
    }
}
