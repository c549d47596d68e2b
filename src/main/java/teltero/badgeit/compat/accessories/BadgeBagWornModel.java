package teltero.badgeit.compat.accessories;

import java.util.Optional;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;

/**
 * The badge bag as worn on the body: a pouch in front of the lower torso ("bb_main") with its flap
 * ("cube_r1"), in body-model pixels.
 */
final class BadgeBagWornModel {

    private BadgeBagWornModel() {
    }

    /** The model grown by the armour inflation, so it sits over armour rather than inside it. */
    static ModelPart root(float armorInflation) {
        CubeDeformation grow = new CubeDeformation(armorInflation);
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition main = mesh.getRoot().addOrReplaceChild("bb_main",
                CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, 8.0F, -4.0F, 6.0F, 4.0F, 2.0F, grow),
                PartPose.ZERO);
        main.addOrReplaceChild("cube_r1",
                CubeListBuilder.create().texOffs(0, 6).addBox(-5.0F, -4.5F, -1.0F, 6.0F, 2.0F, 1.0F, grow),
                PartPose.offset(2.0F, 12.0F, -3.0F));
        return LayerDefinition.create(mesh, 32, 32).bakeRoot();
    }

    static ResourceLocation texture(Optional<DyeColor> color) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", "textures/entity/badge_bag_worn"
                + color.map(dye -> "_" + dye.getSerializedName()).orElse("") + ".png");
    }
}
