package teltero.badgeit.badge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.badge.db.DesignRecord;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Everything that makes one badge a particular instance, riding on the stack.
 *
 * <p>Identity is {@link #designId}: every minted copy of a design carries the same identity.
 *
 * <p>{@link #editionNumber} is this copy's "n" of X; {@link #editionSize} is the cap shown next to it.
 */
public record BadgeDesign(UUID designId, BadgeLook look, PlayerRef designer, Optional<PlayerRef> creator,
            boolean sample, Optional<Integer> editionNumber, Optional<Integer> editionSize,
            BadgeStyle style) {

    /**
     * Absent "sample" decodes as false and absent "style" as NONE, so saved data without those
     * keys still loads; absent creator and edition fields decode as empty.
     */
    public static final Codec<BadgeDesign> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("design_id").forGetter(BadgeDesign::designId),
            BadgeLook.CODEC.fieldOf("look").forGetter(BadgeDesign::look),
            PlayerRef.CODEC.fieldOf("designer").forGetter(BadgeDesign::designer),
            PlayerRef.CODEC.optionalFieldOf("creator").forGetter(BadgeDesign::creator),
            Codec.BOOL.optionalFieldOf("sample", false).forGetter(BadgeDesign::sample),
            Codec.INT.optionalFieldOf("edition_number").forGetter(BadgeDesign::editionNumber),
            Codec.INT.optionalFieldOf("edition_size").forGetter(BadgeDesign::editionSize),
            BadgeStyle.CODEC.optionalFieldOf("style", BadgeStyle.NONE).forGetter(BadgeDesign::style)
    ).apply(i, BadgeDesign::new));

    private static final StreamCodec<ByteBuf, Optional<PlayerRef>> OPTIONAL_PLAYER =
            PlayerRef.STREAM_CODEC.apply(ByteBufCodecs::optional);

    private static final StreamCodec<ByteBuf, Optional<Integer>> OPTIONAL_INT =
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs::optional);

    /**
     * There are no field names on the wire, so the write order here must match the read order in
     * the decoder below. Swapping two writes misreads every later field.
     */
    public static final StreamCodec<ByteBuf, BadgeDesign> STREAM_CODEC = StreamCodec.of(
            (buf, design) -> {
                UUIDUtil.STREAM_CODEC.encode(buf, design.designId());
                BadgeLook.STREAM_CODEC.encode(buf, design.look());
                PlayerRef.STREAM_CODEC.encode(buf, design.designer());
                OPTIONAL_PLAYER.encode(buf, design.creator());
                ByteBufCodecs.BOOL.encode(buf, design.sample());
                OPTIONAL_INT.encode(buf, design.editionNumber());
                OPTIONAL_INT.encode(buf, design.editionSize());
                BadgeStyle.STREAM_CODEC.encode(buf, design.style());
            },
            buf -> new BadgeDesign(UUIDUtil.STREAM_CODEC.decode(buf), BadgeLook.STREAM_CODEC.decode(buf),
                    PlayerRef.STREAM_CODEC.decode(buf), OPTIONAL_PLAYER.decode(buf),
                    ByteBufCodecs.BOOL.decode(buf), OPTIONAL_INT.decode(buf), OPTIONAL_INT.decode(buf),
                    BadgeStyle.STREAM_CODEC.decode(buf)));

    /** The unminted prototype — no creator, no edition number. */
    public static BadgeDesign blueprintOf(DesignRecord record) {
        // A blueprint keeps the record's edition size so the cap can be shown, but it carries no
        // creator and no number.
        return new BadgeDesign(record.designId(), record.look(), record.designer(),
                Optional.empty(), false, Optional.empty(), record.editionSize(), record.style());
    }

    /** A copy in someone's inventory. Its identity is the design's, and it keeps the design's size. */
    public static BadgeDesign badgeOf(DesignRecord record, PlayerRef creator, Optional<Integer> editionNumber) {
        return new BadgeDesign(record.designId(), record.look(), record.designer(),
                Optional.of(creator), false, editionNumber, record.editionSize(), record.style());
    }

    /** Stamp a creator and edition number onto this design. Identity and size unchanged. */
    public BadgeDesign withCreator(PlayerRef creator, Optional<Integer> editionNumber) {
        // Sample is forced to false, so stamping a sample turns it back into a copy that
        // BadgeIdentity groups by design id.
        return new BadgeDesign(designId, look, designer, Optional.of(creator), false, editionNumber, editionSize, style);
    }

    /** Whether this design draws from a finite pool of copies. */
    public boolean isLimited() {
        return editionSize.isPresent();
    }

    /**
     * This design as a sample: it keeps its look, designer and style, but drops the creator and the
     * edition number and size.
     */
    public BadgeDesign asSample() {
        // The design id is kept, but with sample set BadgeIdentity returns no group id, so a
        // sample never stacks with minted copies.
        return new BadgeDesign(designId, look, designer, Optional.empty(), true,
                Optional.empty(), Optional.empty(), style);
    }

    /**
     * Whether the copy was made by the same person who conceived the design; true when no creator is
     * stamped.
     */
    public boolean createdByDesigner() {
        // Only the ids of the two PlayerRefs are compared.
        return creator.isEmpty() || creator.get().id().equals(designer.id());
    }
}
