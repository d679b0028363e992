// Stand-in for the Bukkit API's Fire block data: its age.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Fire extends BlockData {
    int getAge();

    void setAge(int age);
}
