/*
 * Pairs a crafting amount with whether the stack is custom and its looked-up custom item.
 */
package app.api;

class IngredientCount
{
    public int amount;
    public boolean isCustom;
    public CustomItemBehavior itemKey;

    public IngredientCount(int amount, boolean isCustom, CustomItemBehavior itemKey)
    {
        this.amount = amount;
        this.isCustom = isCustom;
        this.itemKey = itemKey;
    }
}
