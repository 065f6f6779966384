<?php
$db = new mysqli("localhost", "user", "password", "database");
if ($db->connect_error)
{
	die("Connection failed: " . $db->connect_error);
}
?>
