/*
 * Tests the plugin end to end through the stub Server. Each test seeds a world folder in a fresh
 * temporary directory and types join and command lines through run. It then checks what players
 * were told, read from captured standard output, and the folders, worlds and data left behind.
 * Config or data files a test needs are written before its first run, because the server and
 * plugin start there. Duplicator's static invite and request collections are cleared before each
 * test, since they outlive a server. tearDown stops the server, which ends the scheduler's timer
 * thread, and it relies on every test here calling run at least once.
 */
package me.evsano.duplicator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DuplicatorTest {

	/**
	 * Kept so tearDown can put the real standard output back after setUp swaps it.
	 */
	private static final PrintStream STDOUT = System.out;
	/**
	 * Collects everything CommandSender.sendMessage prints, since setUp points System.out here.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * JUnit gives each test a fresh directory, which becomes the server's world container.
	 */
	@TempDir
	File dir;
	/**
	 * Created lazily by run, so a test can write config or data files before the plugin is
	 * enabled.
	 */
	private Server server;

	@BeforeEach
	void setUp() throws IOException {
		// Seeds the original world with files the tests tell apart: create is expected to copy
		// level.dat and the region file, but not uid.dat or the players folder.
		for(String f : new String[] {"level.dat", "uid.dat", "players/a.dat", "region/r.0.0.mca"}) {
			write("world/" + f, "x");
		}
		// These collections are static on Duplicator, so without clearing, pending invites and
		// requests would carry over between tests.
		Duplicator.invites.clear();
		Duplicator.requests.clear();
		Duplicator.requestChecks.clear();
		// Autoflush makes each println reach the buffer before run reads it.
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void tearDown() {
		server.stop();
		System.setOut(STDOUT);
	}

	private void write(String path, String text) throws IOException {
		File file = new File(dir, path);
		// Creates parent folders so nested paths such as players/a.dat can be written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private String read(String path) throws IOException {
		return Files.readString(new File(dir, path).toPath());
	}

	private boolean exists(String path) {
		return new File(dir, path).exists();
	}

	/** Starts the server on the first call, then types the lines and gives what came back. */
	private String run(String... lines) throws ReflectiveOperationException {
		if(server == null) {
			server = new Server(dir);
		}
		// Only this call's output is returned; anything printed earlier is dropped.
		out.reset();
		for(String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	private void says(String expected, String... lines) throws ReflectiveOperationException {
		String said = run(lines);
		// Uses contains, not equals, so messages around the expected text don't fail the test; the
		// whole output becomes the failure message.
		assertTrue(said.contains(expected), said);
	}

	private String worldOf(String player) {
		return Bukkit.getPlayer(player).getWorld().getName();
	}

	@Test
	void enableWritesConfigLoadsCopiesAndAnswersCommands() throws Exception {
		// A copy folder that exists before enable is expected to be loaded as a world, which the
		// getWorld check confirms.
		new File(dir, "Dup__Carol").mkdirs();
		// Each command with an extra unknown argument is expected to answer with its plugin.yml
		// usage, which the stub Command sends when the executor returns false.
		assertEquals("[Alice] /create\n[Alice] /reset\n[Alice] /coop <invite|request|accept|deny> <player>\n",
				run("join Alice", "Alice /create x", "Alice /reset x", "Alice /coop x"));
		assertEquals("resetDays: 7\nmaxPlayers: 4\noriginalWorld: world\n", read("plugins/Duplicator/config.yml"));
		assertNotNull(Bukkit.getWorld("Dup__Carol"));
	}

	@Test
	void createCopiesTheOriginalWorld() throws Exception {
		says("[Alice] Welcome to your new world, this world will last for 7 days", "join Alice", "Alice /create");
		assertTrue(exists("Dup__Alice/level.dat") && exists("Dup__Alice/region/r.0.0.mca"));
		assertFalse(exists("Dup__Alice/uid.dat") || exists("Dup__Alice/players"));
		assertEquals("Dup__Alice", worldOf("Alice"));
		// Expiry is pulled from data.yml by regex and must be about now plus 7 days in ms, 7 *
		// 86400000 = 604800000, within 60 s.
		assertEquals(System.currentTimeMillis() + 7 * 86400000L, Long.parseLong(read("plugins/Duplicator/data.yml").replaceAll("(?s).*Expires: (\\d+).*", "$1")), 60000);
	}

	@Test
	void createAndResetRefusals() throws Exception {
		says("[Alice] You do not have a world", "join Alice", "Alice /reset");
		// Clearing the set drops the default permissions that join granted, so both commands must
		// be refused.
		Bukkit.getPlayer("Alice").permissions.clear();
		says("[Alice] You do not have permission to create worlds", "Alice /create");
		says("[Alice] You do not have permission to reset your world", "Alice /reset");
		says("[Bob] You already have a world", "join Bob", "Bob /create", "Bob /create");
		// Console has joined as no player and so becomes a plain CommandSender, whose messages
		// would print as [Console]; empty output means create told it nothing.
		assertEquals("", run("Console /create"));
		assertFalse(exists("Dup__Console"));
	}

	@Test
	void resetCopiesAfreshAndBringsPlayersBack() throws Exception {
		// Joining with a world name puts Bob straight into Alice's copy, so the reset must move
		// him out and back in.
		run("join Alice", "Alice /create", "join Bob Dup__Alice");
		write("Dup__Alice/marker", "x");
		// Zeroed so the later check proves that reset wrote a fresh future expiry.
		Duplicator.data.set("alice.Expires", 0);
		says("""
				[Bob] The adventure map world is being reset, please wait...
				[Alice] The adventure map world has been reset, you may now continue!
				[Bob] The adventure map world has been reset, you may now continue!
				[Alice] Successfully reset world""", "Alice /reset");
		assertTrue(exists("Dup__Alice/level.dat") && !exists("Dup__Alice/marker"));
		assertEquals("Dup__Alice", worldOf("Bob"));
		assertTrue(Duplicator.data.getLong("alice.Expires") > System.currentTimeMillis());
	}

	@Test
	void expiryCheckResetsExpiredCopiesOnly() throws Exception {
		write("Dup__Alice/marker", "x");
		write("Dup__Bob/marker", "x");
		// Alice's expiry of 1 ms is long past and Bob's lies far in the future, so only Alice's
		// copy is due.
		write("plugins/Duplicator/data.yml", "alice:\n  Expires: 1\nbob:\n  Expires: 9999999999999\n");
		// With no lines, run only starts the server; the expiry check is expected on the scheduler
		// thread, hence the polling below.
		run();
		// Polls every 50 ms for up to 200 tries, about 10 s, until the stored expiry moves off 1.
		for(int i = 0; i < 200 && Duplicator.data.getLong("alice.Expires") == 1; i++) {
			Thread.sleep(50);
		}
		// Sync repeating tasks hold the server's lock in the stub scheduler, so this waits out a
		// reset still in progress.
		synchronized(server) {
			// The new copy is expected under the lowercase data key, the old Dup__Alice folder
			// must be gone, and Bob's copy keeps its marker.
			assertTrue(exists("Dup__alice/level.dat") && !exists("Dup__Alice") && exists("Dup__Bob/marker"));
		}
	}

	@Test
	void inviteTellsTheInvitedPlayer() throws Exception {
		// Bob owns a copy, so the invite must warn him that accepting deletes it; the target name
		// is given in lower case.
		says("""
				[Bob] Warning! This will delete your Adventure Map world if you accept
				[Bob] /coop accept Alice - Accepts this invite
				[Bob] /coop deny Alice - Denies this invite
				[Alice] Successfully invited Bob""", "join Alice", "join Bob", "Bob /create", "Alice /coop invite bob");
	}

	@Test
	void requestFromACopyOwnerWarnsFirst() throws Exception {
		// Alice owns a copy, so her first request only asks her to repeat it within 30 seconds;
		// the second one goes through and must leave requestChecks empty.
		says("[Alice] Do this command again within 30 seconds", "join Alice", "join Bob", "Alice /create", "Alice /coop request Bob");
		says("""
				[Bob] Alice has requested to join you in your world
				[Bob] /coop accept Alice - Accepts this invite
				[Bob] /coop deny Alice - Denies this invite
				[Alice] Successfully requested Bob""", "Alice /coop request Bob");
		assertTrue(Duplicator.requestChecks.isEmpty());
	}

	@Test
	void inviteAndRequestRefusals() throws Exception {
		// Leaves a request from Bob and an invite from Carol pending for Alice, so later commands
		// meet them from the other side.
		run("join Alice", "join Bob", "join Carol", "Bob /coop request Alice", "Carol /coop invite Alice");
		says("[Alice] Player not found", "Alice /coop invite Dave");
		says("[Alice] Player not found", "Alice /coop request Dave");
		// Inviting someone who already requested her must point Alice to accept or deny that
		// request instead.
		says("[Alice] /coop accept Bob - Accepts this request\n[Alice] /coop deny Bob", "Alice /coop invite Bob");
		says("[Alice] /coop accept Carol - Accepts this invite\n[Alice] /coop deny Carol", "Alice /coop request Carol");
		// Repeating a request is answered with the same message as a repeated invite.
		says("[Bob] You have already invited that player", "Bob /coop request Alice");
		says("[Carol] You have already invited that player", "Carol /coop invite Alice");
		says("[Alice] /coop <invite|request|accept|deny> <player>", "Alice /coop kick Bob");
		Bukkit.getPlayer("Alice").permissions.clear();
		says("[Alice] You do not have permission to invite players", "Alice /coop invite Bob");
	}

	@Test
	void acceptBringsPlayersIntoTheCopy() throws Exception {
		// Both Alice and Bob own copies; Alice invites Bob and Carol requests to join Alice.
		run("join Alice", "join Bob", "join Carol", "Alice /create", "Bob /create", "Alice /coop invite Bob", "Carol /coop request Alice");
		says("[Alice] Bob accepted your invite\n[Bob] Successfully accepted invite", "Bob /coop accept Alice");
		assertEquals("Dup__Alice", worldOf("Bob"));
		// Accepting must delete the accepter's own copy.
		assertFalse(exists("Dup__Bob"));
		says("[Carol] Alice accepted your request\n[Alice] Successfully accepted  request", "Alice /coop accept Carol");
		assertEquals("Dup__Alice", worldOf("Carol"));
	}

	@Test
	void acceptRefusals() throws Exception {
		// maxPlayers 1 means Alice alone fills her copy; the key is written before run so enabling
		// reads it.
		write("plugins/Duplicator/config.yml", "maxPlayers: 1\n");
		run("join Alice", "join Bob", "Alice /create", "Alice /coop invite Bob");
		says("[Bob] Cannot accept because that world has hit the limit", "Bob /coop accept Alice");
		// The refused accept must still use up the invite, so a second try finds nothing pending.
		says("[Bob] You do not have any pending invites or requests from Alice", "Bob /coop accept Alice");
	}

	@Test
	void denyDropsThePendingInviteThenRequest() throws Exception {
		// Alice both invites and requests Bob, so each deny drops one of them: the invite first,
		// then the request.
		run("join Alice", "join Bob", "Alice /coop invite Bob", "Alice /coop request Bob");
		says("[Alice] Bob denied your invite", "Bob /coop deny Alice");
		says("[Alice] Bob denied your request", "Bob /coop deny Alice");
		says("[Bob] You do not have any pending invites or requests", "Bob /coop deny Alice");
	}

	@Test
	void arrivingInAFullCopySendsBackAndDeletesTheOwnCopyOnlyWhenEmpty() throws Exception {
		write("plugins/Duplicator/config.yml", "maxPlayers: 1\n");
		run("join Alice", "join Bob", "Alice /create", "Bob /create");
		Player bob = Bukkit.getPlayer("Bob");
		// Moves Bob to the main world first; out is reset afterwards so only the next move's
		// message is checked.
		bob.teleport(Bukkit.getWorld("world").getSpawnLocation());
		out.reset();
		bob.teleport(Bukkit.getWorld("Dup__Alice").getSpawnLocation());
		assertEquals("[Bob] There are too many players in that world, teleporting...\n", out.toString());
		assertEquals("world", worldOf("Bob"));
		// Bob's own copy must be gone once he is sent away from the full one.
		assertFalse(exists("Dup__Bob"));
		run("join Carol", "Carol /create");
		Bukkit.getPlayer("Carol").teleport(Bukkit.getWorld("Dup__Alice").getSpawnLocation());
		// Carol, coming from her own copy, must be sent back there, and that copy must survive.
		assertTrue(worldOf("Carol").equals("Dup__Carol") && exists("Dup__Carol/level.dat"));
	}

	@Test
	void joiningInAFullCopySendsToTheMainWorldAndDeletesTheOwnCopy() throws Exception {
		write("plugins/Duplicator/config.yml", "maxPlayers: 1\n");
		// Joining straight into a full copy must send Bob to the main world and delete his copy.
		says("[Bob] There are too many players", "join Alice", "join Bob", "Alice /create", "Bob /create", "join Bob Dup__Alice");
		assertEquals("world", worldOf("Bob"));
		assertFalse(exists("Dup__Bob"));
	}

	@Test
	void reloadRereadsSettingsAndDisableSavesData() throws Exception {
		run();
		// nowhere names no loaded world, so reload must log SEVERE and keep the previous original
		// world.
		write("plugins/Duplicator/config.yml", "resetDays: 2\noriginalWorld: nowhere\n");
		write("plugins/Duplicator/data.yml", "carol:\n  Expires: 3\n");
		StringBuilder logged = new StringBuilder();
		// The filter records each message; the != null test is always true, so records still pass
		// through.
		Duplicator.log.setFilter(record -> logged.append(record.getLevel() + " " + record.getMessage()) != null);
		Duplicator.plugin.onReload();
		Duplicator.log.setFilter(null);
		assertEquals(2, Duplicator.resetDays);
		assertEquals(3, Duplicator.data.getLong("carol.Expires"));
		assertEquals("world", Duplicator.originalWorld.getName());
		assertTrue(logged.toString().startsWith("SEVERE World nowhere does not exist"));
		Duplicator.data.set("bob.Expires", 5);
		// Stopping must save data.yml with the value set above; tearDown then stops the server a
		// second time.
		server.stop();
		assertTrue(read("plugins/Duplicator/data.yml").contains("bob:\n  Expires: 5"));
	}
}
