/*
 * Maps living entities to creature kinds and supplies a decorative head item for each kind.
 * CreatureType.getByLivingEntity resolves an entity to a constant, either straight from its type
 * name or by inspecting subtype data such as skeleton type or horse variant. MobHead builds every
 * head once when the enum is first used, mostly as player skulls whose skin texture is injected by
 * reflection, and hands out clones. parseHead then looks up a head by constant name and copies the
 * display name and lore of a given item onto it.
 */
package it.dralerix.hopechest.core;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class MobUtils
{
    /**
     * Besides mob kinds this includes ALL and PLAYER. Neither has a MobHead constant, so passing
     * either to parseHead fails.
     */
    public enum CreatureType
    {
        ALL, BAT, BLAZE, SPIDER, CAVE_SPIDER, CHICKEN, COW, MUSHROOM_COW, CREEPER, ENDER_DRAGON, ENDERMAN,
        ENDERMITE, GHAST, GUARDIAN, ELDER_GUARDIAN, HORSE, SKELETON_HORSE, ZOMBIE_HORSE, MULE, DONKEY, LLAMA,
        IRON_GOLEM, SNOWMAN, OCELOT, PARROT, PIG, POLAR_BEAR, RABBIT, SHEEP, SHULKER, SILVERFISH, SKELETON,
        WITHER_SKELETON, STRAY, SLIME, MAGMA_CUBE, SQUID, VILLAGER, VINDICATOR, EVOKER, ILLUSIONER, VEX, WITCH,
        WOLF, ZOMBIE, ZOMBIE_VILLAGER, PIG_ZOMBIE, HUSK, GIANT, WITHER, PLAYER;

        /**
         * When Utils.bukkitVersion("1.11", "1.12") is true, the entity type name is looked up
         * directly. Otherwise the entity is cast to its subtype to tell apart kinds that share one
         * EntityType. Any name without a matching constant makes valueOf throw
         * IllegalArgumentException.
         */
        public static MobUtils.CreatureType getByLivingEntity(LivingEntity livingEntity)
        {
            if(Utils.bukkitVersion("1.11", "1.12"))
            {
                return MobUtils.CreatureType.valueOf(livingEntity.getType().name());
            }
            else
            {
                switch(livingEntity.getType())
                {
                    case SKELETON:
                        // On this branch strays and wither skeletons arrive under SKELETON, so the
                        // skeleton type decides, and an unmatched type falls back to SKELETON.
                        switch(((Skeleton)livingEntity).getSkeletonType())
                        {
                            case STRAY:
                                return STRAY;
                            case WITHER:
                                return MobUtils.CreatureType.WITHER_SKELETON;
                            default:
                                return MobUtils.CreatureType.SKELETON;
                        }
                    case HORSE:
                        // The horse variant picks among the horse-like constants. UNDEAD_HORSE is
                        // renamed to ZOMBIE_HORSE, and an unmatched variant gives HORSE.
                        switch(((Horse)livingEntity).getVariant())
                        {
                            case DONKEY:
                                return DONKEY;
                            case MULE:
                                return MobUtils.CreatureType.MULE;
                            case LLAMA:
                                return LLAMA;
                            case SKELETON_HORSE:
                                return MobUtils.CreatureType.SKELETON_HORSE;
                            case UNDEAD_HORSE:
                                return MobUtils.CreatureType.ZOMBIE_HORSE;
                            default:
                                return MobUtils.CreatureType.HORSE;
                        }
                    case ZOMBIE:
                        // A villager zombie is ZOMBIE_VILLAGER unless its profession is HUSK, in
                        // which case it is HUSK. When Utils.bukkitVersion("1.8") is true,
                        // short-circuit evaluation means the profession is never read.
                        if(((Zombie)livingEntity).isVillager())
                        {
                            if(Utils.bukkitVersion("1.8") || ((Zombie)livingEntity).getVillagerProfession() != Villager.Profession.HUSK)
                                return MobUtils.CreatureType.ZOMBIE_VILLAGER;
                            else
                                return HUSK;
                        }
                        return MobUtils.CreatureType.ZOMBIE;
                    case GUARDIAN:
                        // Elder guardians share the GUARDIAN entity type and are split off by
                        // isElder.
                        return ((Guardian)livingEntity).isElder() ? MobUtils.CreatureType.ELDER_GUARDIAN : MobUtils.CreatureType.GUARDIAN;
                    default:
                        // Remaining types map by name, so a type whose name is not a CreatureType
                        // constant throws here as well.
                        return MobUtils.CreatureType.valueOf(livingEntity.getType().name());
                }
            }
        }
    }

    /**
     * Each constant's item is created once during enum initialisation. A reflection failure inside
     * createHead is only printed, and that constant then keeps an untextured player skull.
     */
    public static enum MobHead
    {
        BAT(createHead("http://textures.minecraft.net/texture/382fc3f71b41769376a9e92fe3adbaac3772b999b219c9d6b4680ba9983e527")),
        BLAZE(createHead("http://textures.minecraft.net/texture/b78ef2e4cf2c41a2d14bfde9caff10219f5b1bf5b35a49eb51c6467882cb5f0")),
        CAVE_SPIDER(createHead("http://textures.minecraft.net/texture/41645dfd77d09923107b3496e94eeb5c30329f97efc96ed76e226e98224")),
        CHICKEN(createHead("http://textures.minecraft.net/texture/1638469a599ceef7207537603248a9ab11ff591fd378bea4735b346a7fae893")),
        COW(createHead("http://textures.minecraft.net/texture/5d6c6eda942f7f5f71c3161c7306f4aed307d82895f9d2b07ab4525718edc5")),
        /**
         * Creeper, skeleton, wither skeleton and zombie use vanilla skull items chosen by damage
         * value instead of a textured profile.
         */
        CREEPER(new ItemStack(Material.SKULL_ITEM, 1, (short) 4)),
        DONKEY(createHead("http://textures.minecraft.net/texture/3b25266d40cecd93d053156e4a4a784140d034255c721cc375d1c3648342b6fd")),
        ELDER_GUARDIAN(createHead("http://textures.minecraft.net/texture/1c797482a14bfcb877257cb2cff1b6e6a8b8413336ffb4c29a6139278b436b")),
        ENDER_DRAGON(createHead("http://textures.minecraft.net/texture/74ecc040785e54663e855ef0486da72154d69bb4b7424b7381ccf95b095a")),
        ENDERMAN(createHead("http://textures.minecraft.net/texture/7a59bb0a7a32965b3d90d8eafa899d1835f424509eadd4e6b709ada50b9cf")),
        /**
         * The endermite head names a skull owner instead of carrying a texture, and getMHFOwner
         * turns ENDERMITE into MHF_Endermite.
         */
        ENDERMITE(new ItemBuilder(Material.SKULL_ITEM).setData((short) 3).setSkullOwner(getMHFOwner(EntityType.ENDERMITE)).build()),
        GHAST(createHead("http://textures.minecraft.net/texture/8b6a72138d69fbbd2fea3fa251cabd87152e4f1c97e5f986bf685571db3cc0")),
        GIANT(createHead("http://textures.minecraft.net/texture/5c9fdd79d0a58029f959ccf8643aeae1a34f5a9f4dfe3526f6d14be521d8c6e")),
        GUARDIAN(createHead("http://textures.minecraft.net/texture/932c24524c82ab3b3e57c2052c533f13dd8c0beb8bdd06369bb2554da86c123")),
        HORSE(createHead("http://textures.minecraft.net/texture/7bb4b288991efb8ca0743beccef31258b31d39f24951efb1c9c18a417ba48f9")),
        HUSK(createHead("http://textures.minecraft.net/texture/d674c63c8db5f4ca628d69a3b1f8a36e29d8fd775e1a6bdb6cabb4be4db121")),
        ILLUSIONER(createHead("http://textures.minecraft.net/texture/1c678c9f4c6dd4d991930f82e6e7d8b89b2891f35cba48a4b18539bbe7ec927")),
        EVOKER(createHead("http://textures.minecraft.net/texture/d954135dc82213978db478778ae1213591b93d228d36dd54f1ea1da48e7cba6")),
        IRON_GOLEM(createHead("http://textures.minecraft.net/texture/89091d79ea0f59ef7ef94d7bba6e5f17f2f7d4572c44f90f76c4819a714")),
        LLAMA(createHead("http://textures.minecraft.net/texture/cf24e56fd9ffd7133da6d1f3e2f455952b1da462686f753c597ee82299a")),
        MAGMA_CUBE(createHead("http://textures.minecraft.net/texture/38957d5023c937c4c41aa2412d43410bda23cf79a9f6ab36b76fef2d7c429")),
        MULE(createHead("http://textures.minecraft.net/texture/a0486a742e7dda0bae61ce2f55fa13527f1c3b334c57c034bb4cf132fb5f5f")),
        MUSHROOM_COW(createHead("http://textures.minecraft.net/texture/d0bc61b9757a7b83e03cd2507a2157913c2cf016e7c096a4d6cf1fe1b8db")),
        OCELOT(createHead("http://textures.minecraft.net/texture/5657cd5c2989ff97570fec4ddcdc6926a68a3393250c1be1f0b114a1db1")),
        PARROT(createHead("http://textures.minecraft.net/texture/efe08d511499a247146128e55ab6547ecd967d4dbcf803f7ceea2658737c9fa")),
        PIG(createHead("http://textures.minecraft.net/texture/621668ef7cb79dd9c22ce3d1f3f4cb6e2559893b6df4a469514e667c16aa4")),
        PIG_ZOMBIE(createHead("http://textures.minecraft.net/texture/74e9c6e98582ffd8ff8feb3322cd1849c43fb16b158abb11ca7b42eda7743eb")),
        POLAR_BEAR(createHead("http://textures.minecraft.net/texture/d46d23f04846369fa2a3702c10f759101af7bfe8419966429533cd81a11d2b")),
        RABBIT(createHead("http://textures.minecraft.net/texture/cec242e667aee44492413ef461b810cac356b74d8718e5cec1f892a6b43e5e1")),
        SHEEP(createHead("http://textures.minecraft.net/texture/f31f9ccc6b3e32ecf13b8a11ac29cd33d18c95fc73db8a66c5d657ccb8be70")),
        SHULKER(createHead("http://textures.minecraft.net/texture/1e73832e272f8844c476846bc424a3432fb698c58e6ef2a9871c7d29aeea7")),
        SILVERFISH(createHead("http://textures.minecraft.net/texture/da91dab8391af5fda54acd2c0b18fbd819b865e1a8f1d623813fa761e924540")),
        SKELETON(new ItemStack(Material.SKULL_ITEM)),
        SKELETON_HORSE(createHead("http://textures.minecraft.net/texture/47effce35132c86ff72bcae77dfbb1d22587e94df3cbc2570ed17cf8973a")),
        SLIME(createHead("http://textures.minecraft.net/texture/895aeec6b842ada8669f846d65bc49762597824ab944f22f45bf3bbb941abe6c")),
        SNOWMAN(createHead("http://textures.minecraft.net/texture/8e8d206f61e6de8a79d0cb0bcd98aced464cbfefc921b4160a25282163112a")),
        SPIDER(createHead("http://textures.minecraft.net/texture/cd541541daaff50896cd258bdbdd4cf80c3ba816735726078bfe393927e57f1")),
        SQUID(createHead("http://textures.minecraft.net/texture/01433be242366af126da434b8735df1eb5b3cb2cede39145974e9c483607bac")),
        STRAY(createHead("http://textures.minecraft.net/texture/78ddf76e555dd5c4aa8a0a5fc584520cd63d489c253de969f7f22f85a9a2d56")),
        VEX(createHead("http://textures.minecraft.net/texture/c2ec5a516617ff1573cd2f9d5f3969f56d5575c4ff4efefabd2a18dc7ab98cd")),
        VILLAGER(createHead("http://textures.minecraft.net/texture/822d8e751c8f2fd4c8942c44bdb2f5ca4d8ae8e575ed3eb34c18a86e93b")),
        VINDICATOR(createHead("http://textures.minecraft.net/texture/4f6fb89d1c631bd7e79fe185ba1a6705425f5c31a5ff626521e395d4a6f7e2")),
        WITCH(createHead("http://textures.minecraft.net/texture/20e13d18474fc94ed55aeb7069566e4687d773dac16f4c3f8722fc95bf9f2dfa")),
        WITHER_SKELETON(new ItemStack(Material.SKULL_ITEM, 1, (short) 1)),
        WOLF(createHead("http://textures.minecraft.net/texture/1d83731d77f54f5d4f93ddd99b9476e4f1fe5b7e1318f1e1626f7d3fa3aa847")),
        ZOMBIE(new ItemStack(Material.SKULL_ITEM, 1, (short) 2)),
        ZOMBIE_HORSE(createHead("http://textures.minecraft.net/texture/d22950f2d3efddb18de86f8f55ac518dce73f12a6e0f8636d551d8eb480ceec")),
        ZOMBIE_VILLAGER(createHead("http://textures.minecraft.net/texture/37e838ccc26776a217c678386f6a65791fe8cdab8ce9ca4ac6b28397a4d81c22")),
        WITHER(createHead("http://textures.minecraft.net/texture/cdf74e323ed41436965f5c57ddf2815d5332fe999e68fbb9d6cf5c8bd4139f"));

        /**
         * Template stack shared by every user of this constant; it is only handed out through
         * getHead.
         */
        private final ItemStack head;

        MobHead(ItemStack item)
        {
            head = item;
        }

        /**
         * Returns a clone so callers can rename or edit the head without changing the shared
         * template held by the constant.
         */
        public ItemStack getHead()
        {
            return head.clone();
        }
    }

    /**
     * Looks up the head whose constant has the entity type's name, so a type without one throws
     * IllegalArgumentException. The display name of copy is carried over, or an empty string when
     * it has none. Its lore is carried over likewise, or an empty list, and other metadata of copy
     * is ignored.
     */
    public static ItemStack parseHead(EntityType entityType, ItemStack copy)
    {
        return new ItemBuilder(MobHead.valueOf(entityType.name()).getHead()).setName(copy.getItemMeta().hasDisplayName() ? copy.getItemMeta().getDisplayName() : "").setLore(copy.getItemMeta().hasLore() ? copy.getItemMeta().getLore() : new ArrayList<>()).build();
    }

    /**
     * Same as the EntityType overload but keyed by CreatureType, so results of getByLivingEntity
     * can be passed straight in.
     */
    public static ItemStack parseHead(CreatureType creatureType, ItemStack copy)
    {
        return new ItemBuilder(MobHead.valueOf(creatureType.name()).getHead()).setName(copy.getItemMeta().hasDisplayName() ? copy.getItemMeta().getDisplayName() : "").setLore(copy.getItemMeta().hasLore() ? copy.getItemMeta().getLore() : new ArrayList<>()).build();
    }

    /**
     * Capitalises the first letter, lowercases the rest and removes underscores, so CAVE_SPIDER
     * becomes MHF_Cavespider and ENDERMITE becomes MHF_Endermite.
     */
    private static String getMHFOwner(EntityType entityType)
    {
        return "MHF_" + entityType.name().substring(0, 1).toUpperCase() + entityType.name().substring(1).toLowerCase().replace("_", "");
    }

    /**
     * Builds a player skull whose skin comes from the given texture URL by attaching a GameProfile
     * with a textures property to the skull meta.
     */
    private static ItemStack createHead(String url)
    {
        ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (byte) 3);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        // A random UUID with a null name gives each head its own profile, and the skin is carried
        // only by the textures property added next.
        GameProfile profile = new GameProfile(
            UUID.randomUUID(),
            null);
        // The property value is the Base64 encoding of a small JSON-like object that holds the URL
        // under textures, SKIN, url.
        profile.getProperties().put("textures", new Property("textures", new String(Base64.getEncoder().encode(String.format("{textures:{SKIN:{url:\"%s\"}}}", url).getBytes()))));
        try
        {
            // The profile is written straight into the private field named profile on the runtime
            // meta class. If that field is missing or cannot be set, the stack trace is printed
            // and the skull stays untextured.
            Field profileField = meta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(meta, profile);
            profileField.setAccessible(false);
        }
        catch(NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch(IllegalArgumentException | IllegalAccessException ex)
        {
            ex.printStackTrace();
        }

        // getItemMeta hands out a copy, so the edited meta has to be set back for the profile to
        // reach the item.
        item.setItemMeta(meta);
        return item;
    }
}
